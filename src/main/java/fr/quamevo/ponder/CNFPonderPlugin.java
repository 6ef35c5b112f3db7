/*
 * Registers the mod's Ponder scenes by turning each group of registered items into an array of
 * item registry ids and binding that array to a storyboard method. Ids come from the item
 * registry, so the items must already be registered when registerScenes runs.
 */
package fr.quamevo.ponder;

import fr.quamevo.bridge.BridgeMaterial;
import fr.quamevo.registry.CNFFurniture;
import fr.quamevo.registry.CNFItems;
import fr.quamevo.registry.CNFLamps;
import fr.quamevo.registry.CNFShops;
import fr.quamevo.registry.CNFStruts;
import fr.quamevo.registry.CNFTables;
import fr.quamevo.registry.CNFWindmills;

import java.util.Arrays;
import java.util.stream.Stream;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers the Ponder scenes, each storyboard for the group of items it covers.
 */
public class CNFPonderPlugin implements PonderPlugin {

	@Override
	public String getModId() {
		return "create_new_furnitures";
	}

	@Override
	public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
		// Takes one kit item for each bridge material, so a new material joins the bridge kit
		// scene.
		ResourceLocation[] kitIds = Arrays.stream(BridgeMaterial.values())
				.map(m -> BuiltInRegistries.ITEM.getKey(CNFItems.kit(m)))
				.toArray(ResourceLocation[]::new);

		helper.forComponents(kitIds).addStoryBoard("bridge_kit", BridgeScenes::bridgeKit);

		helper.forComponents(CNFWindmills.WOODS.stream()
				.map(w -> BuiltInRegistries.ITEM.getKey(w.item.get())).toArray(ResourceLocation[]::new))
				.addStoryBoard("windmill", WindmillScenes::windmill);

		helper.forComponents(CNFStruts.WOODS.stream()
				.map(w -> BuiltInRegistries.ITEM.getKey(w.item.get())).toArray(ResourceLocation[]::new))
				.addStoryBoard("strut", StrutScenes::strut);

		// Each wood contributes two items, its lamp and its post, and both open the same lamp
		// scene.
		helper.forComponents(CNFLamps.WOODS.stream()
				.flatMap(w -> Stream.of(w.lamp.get(), w.post.get()))
				.map(BuiltInRegistries.ITEM::getKey).toArray(ResourceLocation[]::new))
				.addStoryBoard("lamp", LampScenes::lamp);

		// The seats, tables and shops groups share the "furniture" schematic name but each gets
		// its own scene method.
		helper.forComponents(ids(CNFFurniture.SEAT_ITEMS.stream().map(r -> r.get())))
				.addStoryBoard("furniture", FurnitureScenes::seats);
		helper.forComponents(ids(CNFTables.TABLE_ITEMS.stream().map(r -> r.get())))
				.addStoryBoard("furniture", FurnitureScenes::tables);
		helper.forComponents(ids(CNFShops.ITEMS.stream().map(r -> r.get())))
				.addStoryBoard("furniture", FurnitureScenes::shops);
	}

	/**
	 * Maps each item to its registry id in stream order.
	 */
	private static ResourceLocation[] ids(Stream<Item> items) {
		return items.map(BuiltInRegistries.ITEM::getKey).toArray(ResourceLocation[]::new);
	}
}
