/*
 * Checks that booting the mod registers exactly what it should. Each expected block and item id is
 * looked up in the built-in registries. Seats must carry Create's seat movement and interaction
 * behaviours. The counts of blocks, items and block entity types under the mod's namespace must
 * match exact totals, so an added or dropped entry fails. The test also checks renderers, the
 * windmill's Flywheel visualizer, one reload listener, the three payloads and their directions,
 * and the order of the creative tab. The static id lists drive both the lookups and the expected
 * tab order.
 */
package fr.quamevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;

import fr.quamevo.furniture.FurnitureSeatBlock;
import fr.quamevo.lamp.LampItem;
import fr.quamevo.network.ApplyBridgePayload;
import fr.quamevo.network.StraightBridgeActionPayload;
import fr.quamevo.network.StraightBridgesPayload;
import fr.quamevo.strut.StrutItem;
import fr.quamevo.windmill.WindmillBaseBlockEntity;
import fr.quamevo.windmill.WindmillItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.fml.loading.StandInWorld;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BootTest {
    /**
     * Each wood name is a prefix. The boot test expects eleven blocks and nine items per wood, and
     * the tab lists woods in this order.
     */
    private static final List<String> WOODS = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
            "mangrove", "cherry", "bamboo", "crimson", "warped");
    /**
     * Table kinds made for every wood, each a block with its block item; within a wood the tab
     * shows them in this order.
     */
    private static final List<String> KINDS = List.of("table", "coffee_table", "bar_table", "pedestal_table", "train_table");
    /**
     * Seats have plain ids with no wood prefix, and they come first in the creative tab.
     */
    private static final List<String> SEATS = List.of("armchair", "sofa", "recliner", "lounge_chair", "deck_chair",
            "train_bench", "pouf", "high_stool", "chair");
    private static final List<String> SHOPS = List.of("wooden_crate", "cardboard_crate", "stepped_stall", "cash_register");
    /**
     * Kit ids are the material plus _bridge_kit, as in andesite_bridge_kit, which is also the tab
     * icon; kits are items only, with no block.
     */
    private static final List<String> KITS = Stream.of("andesite", "brass", "copper", "railway", "industrial_iron",
            "oxidized_copper").map(m -> m + "_bridge_kit").toList();

    /**
     * Runs before each test, so neither test depends on world state left by the other.
     */
    @BeforeEach
    void reset() {
        StandInWorld.reset();
    }

    @Test
    void bootRegistersTheWholeModAndItsSetup() {
        // Per wood the checks cover five tables with items and four part blocks without items,
        // plus lamp, lamp post, strut and windmill items of the mod's own item classes.
        for (String w : WOODS) {
            KINDS.forEach(k -> blockItem(w + "_" + k));
            Stream.of("_lamp_foot", "_lamp_shaft", "_lamp_arm", "_windmill_part").forEach(p -> block(w + p));
            assertInstanceOf(LampItem.class, item(w + "_lamp"));
            assertInstanceOf(LampItem.class, item(w + "_lamp_post"));
            block(w + "_strut");
            assertInstanceOf(StrutItem.class, item(w + "_strut"));
            block(w + "_windmill");
            assertInstanceOf(WindmillItem.class, item(w + "_windmill"));
        }
        KITS.forEach(BootTest::item);
        SHOPS.forEach(BootTest::blockItem);
        for (String seat : SEATS) {
            Block block = blockItem(seat);
            assertInstanceOf(FurnitureSeatBlock.class, block);
            // Both behaviour registries are keyed by the block, so a seat block and item can exist
            // and still fail here if the behaviours are missing.
            assertInstanceOf(SeatMovementBehaviour.class, MovementBehaviour.REGISTRY.get(block));
            assertInstanceOf(SeatInteractionBehaviour.class, MovingInteractionBehaviour.REGISTRY.get(block));
        }
        // 55 + 33 + 11 + 22 is 121, eleven blocks for each of the eleven woods (five tables, four
        // parts, strut and windmill); with 4 shops and 9 seats that makes 134, and any extra block
        // in the namespace fails.
        assertEquals(55 + 33 + 11 + 22 + SHOPS.size() + SEATS.size(), count(BuiltInRegistries.BLOCK));
        // 55 + 22 + 11 + 11 is 99, nine items per wood (five tables, lamp, lamp post, strut and
        // windmill), so the part blocks have no items; adding 6 kits, 4 shops and 9 seats gives
        // 118.
        assertEquals(55 + 22 + 11 + 11 + KITS.size() + SHOPS.size() + SEATS.size(), count(BuiltInRegistries.ITEM));

        // The map built from a fresh context has one key per block entity type with a renderer,
        // and each of the mod's three types must be among its keys.
        Set<BlockEntityType<?>> types = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context()).keySet();
        for (String id : List.of("shop", "strut", "windmill"))
            assertTrue(types.contains(assertInstanceOf(BlockEntityType.class, BuiltInRegistries.BLOCK_ENTITY_TYPE.get(QuameVo.id(id)))));
        assertEquals(3, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        // The registry hands back BlockEntityType<?>, so the windmill type is cast to reach the
        // typed visualizer lookup.
        assertNotNull(VisualizerRegistry.<WindmillBaseBlockEntity>getVisualizer(
                (BlockEntityType<WindmillBaseBlockEntity>) BuiltInRegistries.BLOCK_ENTITY_TYPE.get(QuameVo.id("windmill"))));
        assertEquals(1, StandInLauncher.RELOAD_LISTENERS.size());

        // The two bridge requests go to the server and the bridge list payload does not; only
        // three payload types use the mod's namespace.
        assertTrue(PayloadRegistrar.PAYLOADS.get(ApplyBridgePayload.TYPE).toServer());
        assertTrue(PayloadRegistrar.PAYLOADS.get(StraightBridgeActionPayload.TYPE).toServer());
        assertFalse(PayloadRegistrar.PAYLOADS.get(StraightBridgesPayload.TYPE).toServer());
        assertEquals(3, PayloadRegistrar.PAYLOADS.keySet().stream()
                .filter(t -> t.id().getNamespace().equals(QuameVo.MOD_ID)).count());
    }

    @Test
    void creativeTabShowsEveryItemInItsOrder() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(QuameVo.id("main"));
        // A display name that differs from the raw key shows the tab's name is translated rather
        // than left as its key.
        assertNotEquals("itemGroup.create_new_furnitures", tab.getDisplayName().getString());
        assertTrue(tab.getIconItem().is(item("andesite_bridge_kit")));
        // The tab is placed after Create's palettes tab.
        assertEquals(List.of(ResourceLocation.fromNamespaceAndPath("create", "palettes")), tab.getTabsBefore());

        // Expected order: seats, then tables wood by wood with the five kinds inside each wood,
        // then lamp and lamp post per wood, windmills, struts, kits and shops.
        List<String> order = new ArrayList<>(SEATS);
        WOODS.forEach(w -> KINDS.forEach(k -> order.add(w + "_" + k)));
        WOODS.forEach(w -> order.addAll(List.of(w + "_lamp", w + "_lamp_post")));
        WOODS.forEach(w -> order.add(w + "_windmill"));
        WOODS.forEach(w -> order.add(w + "_strut"));
        order.addAll(KITS);
        order.addAll(SHOPS);
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        // The id path of each displayed stack is compared with the expected list, so both order
        // and count must match.
        assertEquals(order, tab.getDisplayItems().stream().map(s -> key(s).getPath()).toList());
    }

    private static ResourceLocation key(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    /**
     * A lookup of an unregistered id can return the registry's default entry instead of failing,
     * so the result's key is compared back to the id, with the path as the failure message.
     */
    private static Block block(String path) {
        Block block = BuiltInRegistries.BLOCK.get(QuameVo.id(path));
        assertEquals(QuameVo.id(path), BuiltInRegistries.BLOCK.getKey(block), path);
        return block;
    }

    private static Item item(String path) {
        Item item = BuiltInRegistries.ITEM.get(QuameVo.id(path));
        assertEquals(QuameVo.id(path), BuiltInRegistries.ITEM.getKey(item), path);
        return item;
    }

    /** The block, placed by the item of the same id. */
    private static Block blockItem(String path) {
        Block block = block(path);
        Item item = item(path);
        // A non-BlockItem maps to null here, so it fails just as a BlockItem that places another
        // block does.
        assertEquals(block, item instanceof BlockItem b ? b.getBlock() : null, path);
        return block;
    }

    /**
     * Counts only entries whose id namespace is the mod's, so vanilla and Create entries in the
     * same registry leave the totals alone.
     */
    private static <T> long count(Registry<T> registry) {
        long n = 0;
        for (T value : registry) if (registry.getKey(value).getNamespace().equals(QuameVo.MOD_ID)) n++;
        return n;
    }
}
