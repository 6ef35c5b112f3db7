/*
 * Registers the mod's one creative tab through a deferred register, which only takes effect once
 * register is called with the mod event bus. Its contents are rebuilt from the other registry
 * lists each time the tab's items are displayed. That makes the tab order fixed: seats, tables,
 * lamps, windmills, struts, bridge kits, then shops.
 */
package fr.quamevo.registry;

import fr.quamevo.bridge.BridgeMaterial;
import fr.quamevo.lamp.LampWood;
import fr.quamevo.strut.StrutWood;
import fr.quamevo.windmill.WindmillWood;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Creative tab with an andesite kit as icon, placed after Create's palettes tab.
 * All items are added explicitly from the registry lists.
 */
public final class CNFCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "create_new_furnitures");

    /**
     * The icon is a supplier, so the andesite kit is only looked up when the icon is drawn, after
     * items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
        () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.create_new_furnitures"))
            .icon(() -> new ItemStack(CNFItems.kit(BridgeMaterial.ANDESITE)))
            .withTabsBefore(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                ResourceLocation.fromNamespaceAndPath("create", "palettes")))
            .displayItems((params, output) -> {
                for (var seat : CNFFurniture.SEAT_ITEMS) output.accept(seat.get());
                for (var table : CNFTables.TABLE_ITEMS) output.accept(table.get());
                // Each lamp wood adds its lamp and then its post, so the two sit side by side.
                for (LampWood wood : CNFLamps.WOODS) {
                    output.accept(wood.lamp.get());
                    output.accept(wood.post.get());
                }
                for (WindmillWood wood : CNFWindmills.WOODS) output.accept(wood.item.get());
                for (StrutWood wood : CNFStruts.WOODS) output.accept(wood.item.get());
                // Walks the BridgeMaterial enum in declaration order and expects a kit in
                // BRIDGE_KITS for every value.
                for (BridgeMaterial material : BridgeMaterial.values()) output.accept(CNFItems.BRIDGE_KITS.get(material).get());
                for (var shop : CNFShops.ITEMS) output.accept(shop.get());
            })
            .build());

    /**
     * Must be called with the mod event bus, or the tab is never registered.
     */
    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }

    private CNFCreativeTabs() {
    }
}
