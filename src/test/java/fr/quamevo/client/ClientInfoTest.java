/*
 * Checks what players see of the mod's items: each item's tooltip text, the Ponder storyboard it
 * links to, and that every storyboard scene plays to its end without showing blocks outside a
 * displayed section. Two scenes are then replayed and their final levels checked: the strut scene
 * for joined struts, and the lamp scene for whole lamps and their lanterns. Every mod item comes
 * from items(), which also pins their count. group() derives each item's tooltip key from its
 * registry path. lang() resolves keys and fails on any missing translation. The shared world is
 * reset before every test.
 */
package fr.quamevo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.quamevo.QuameVo;
import fr.quamevo.lamp.Lamp;
import fr.quamevo.lamp.LampShape;
import fr.quamevo.registry.CNFLamps;
import fr.quamevo.registry.CNFTables;
import fr.quamevo.strut.StrutBlock;
import fr.quamevo.strut.StrutBlockEntity;
import fr.quamevo.strut.StrutShape;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInWorld;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientInfoTest {
    /**
     * Registry paths that take a "shop." tooltip group instead of falling through to the seat
     * group in group().
     */
    private static final List<String> SHOPS = List.of("wooden_crate", "cardboard_crate", "stepped_stall", "cash_register");

    @BeforeEach
    void reset() {
        // Gives each test a fresh world and player; tooltip lines are built against that player.
        StandInWorld.reset();
    }

    @Test
    void everyItemShowsItsDescriptionAndKitsTheirFourLines() {
        for (Item item : items()) {
            String path = BuiltInRegistries.ITEM.getKey(item).getPath();
            // For example, a path ending in "_strut" gives the prefix MOD_ID + ".strut.tooltip.".
            String prefix = QuameVo.MOD_ID + "." + group(path) + ".tooltip.";
            // Expected order is name, summary, condition1, behaviour1. Each comes through lang(),
            // so a key without a translation fails here rather than in the comparison.
            List<String> want = new ArrayList<>(List.of(lang(item.getDescriptionId()), lang(prefix + "summary"),
                    lang(prefix + "condition1"), lang(prefix + "behaviour1")));
            // Bridge kits append four more lines after the usual four, numbered 1 to 4 under the
            // fixed "create_new_furnitures.bridge.tooltip." prefix rather than MOD_ID.
            if (path.endsWith("_bridge_kit"))
                for (int i = 1; i <= 4; i++) want.add(lang("create_new_furnitures.bridge.tooltip." + i));
            List<Component> lines = new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, StandInWorld.player(),
                    TooltipFlag.NORMAL);
            // The whole list is compared, so a missing, extra or reordered line fails; the path is
            // the failure message.
            assertEquals(want, lines.stream().map(Component::getString).toList(), path);
        }
    }

    @Test
    void everyItemHasItsStoryboardAndEverySceneBuildsAndPlays() {
        for (Item item : items()) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Collapses every seat, table or shop group to "furniture" and "lamp_post" to "lamp".
            // For example, "table.x" becomes "furniture", and "lamp_post" becomes "lamp".
            String group = group(id.getPath()).replaceAll("^(seat|table|shop)\\..*", "furniture").replace("lamp_post", "lamp");
            List<PonderStoryBoardEntry> boards = PonderIndex.getStoryBoards(id);
            // Each item must link to exactly one storyboard, whose schematic is the mod id with
            // that group as its path.
            assertEquals(List.of(QuameVo.id(group)), boards.stream().map(PonderStoryBoardEntry::schematicLocation).toList(), id.toString());
        }
        // Pins the total number of storyboards, counted across all items together.
        assertEquals(7, PonderIndex.getStoryBoards().size());
        for (PonderStoryBoardEntry entry : PonderIndex.getStoryBoards()) {
            PonderScene scene = PonderIndex.createScene(entry).play();
            // Playing must reach the end, show at least one text, and give a scene id in the mod's
            // namespace.
            assertTrue(scene.finished && !scene.texts.isEmpty() && scene.id.getNamespace().equals(QuameVo.MOD_ID), entry.toString());
            List<Selection> shown = new ArrayList<>();
            // Gathers the selection of each world section element the scene displays.
            scene.forEach(WorldSectionElement.class, section -> shown.add(section.section));
            // Scans the selection from the origin to (15, 12, 15), a 16 by 13 by 16 box. Any block
            // that is not air must lie in a displayed section, so nothing placed in the scene
            // stays hidden.
            for (BlockPos pos : new Selection(BlockPos.ZERO, new BlockPos(15, 12, 15)))
                assertTrue(scene.getWorld().getBlockState(pos).isAir() || shown.stream().anyMatch(s -> s.test(pos)), entry + " " + pos);
        }
    }

    @Test
    void strutSceneJoinsItsStrutsInTheSceneLevel() {
        // Plays the strut scene to its end and inspects the level it leaves behind.
        PonderLevel level = play("strut");
        BlockPos topLeft = new BlockPos(2, 3, 2), topRight = new BlockPos(4, 3, 2), lowLeft = new BlockPos(2, 1, 2);
        for (BlockPos pos : List.of(topLeft, topRight, lowLeft)) {
            BlockState state = level.getBlockState(pos);
            assertEquals(StrutShape.TWIN, state.getValue(StrutBlock.SHAPE));
            // All three struts are twin struts; the right one faces west and the two left ones
            // face east.
            assertEquals(pos.equals(topRight) ? Direction.WEST : Direction.EAST, state.getValue(StrutBlock.FACING));
        }
        // Links map each partner position to a direction. The top right strut links to both left
        // struts, and each left strut links back only to the top right one.
        assertEquals(Map.of(topLeft, Direction.EAST, lowLeft, Direction.EAST), links(level, topRight));
        assertEquals(Map.of(topRight, Direction.WEST), links(level, topLeft));
        assertEquals(Map.of(topRight, Direction.WEST), links(level, lowLeft));
    }

    @Test
    void lampScenePlacesAndRebuildsItsLamp() {
        PonderLevel level = play("lamp");
        BlockPos foot = new BlockPos(3, 1, 2), postFoot = new BlockPos(6, 1, 4);
        var wood = CNFLamps.WOODS.get(0);
        // The lookup starts from a block five up and one south of the foot, not the foot itself.
        // It must still return the whole T lamp: first wood, foot, facing south, height 6.
        assertEquals(new Lamp(wood, foot, LampShape.T, Direction.SOUTH, 6), Lamp.find(level, foot.offset(0, 5, 1)));
        assertEquals(new Lamp(wood, postFoot, LampShape.POST, Direction.SOUTH, 3), Lamp.find(level, postFoot));
        // Lanterns sit on top of the T, under both arms one block north and south at height 4, and
        // on top of the post.
        for (BlockPos at : List.of(foot.above(6), foot.offset(0, 4, 1), foot.offset(0, 4, -1), postFoot.above(3)))
            assertTrue(level.getBlockState(at).is(Blocks.LANTERN), at.toString());
        // The arm lantern hangs and the top lantern stands.
        assertTrue(level.getBlockState(foot.offset(0, 4, 1)).getValue(LanternBlock.HANGING));
        assertFalse(level.getBlockState(foot.above(6)).getValue(LanternBlock.HANGING));
    }

    private static Map<BlockPos, Direction> links(PonderLevel level, BlockPos pos) {
        // The cast needs a strut block entity at pos; any other block entity throws.
        return ((StrutBlockEntity) level.getBlockEntity(pos)).links();
    }

    private static PonderLevel play(String schematic) {
        // Picks the first storyboard whose schematic path matches and returns its level after
        // playing; orElseThrow fails the test if none matches.
        return PonderIndex.getStoryBoards().stream().filter(e -> e.schematicLocation().getPath().equals(schematic))
                .findFirst().map(e -> PonderIndex.createScene(e).play().getWorld()).orElseThrow();
    }

    private static List<Item> items() {
        List<Item> items = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM)
            if (BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(QuameVo.MOD_ID)) items.add(item);
        // Pins the number of mod items, so adding or removing an item must change this count.
        assertEquals(118, items.size());
        return items;
    }

    /** The description group of an item, from its id alone. */
    private static String group(String path) {
        // Suffix checks come first. For example, a path ending in "_lamp_post" gives "lamp_post"
        // and one ending in "_windmill" gives "windmill".
        for (String end : List.of("bridge_kit", "lamp_post", "lamp", "strut", "windmill"))
            if (path.endsWith("_" + end)) return end;
        if (SHOPS.contains(path)) return "shop." + path;
        for (String wood : CNFTables.WOODS)
            if (path.startsWith(wood + "_") && path.endsWith("table")) return "table." + path.substring(wood.length() + 1);
        // Any path not matched above is treated as a seat.
        return "seat." + path;
    }

    private static String lang(String key) {
        String text = Component.translatable(key).getString();
        // A translatable component with no translation renders its own key, so equality means the
        // key is missing.
        assertNotEquals(key, text);
        return text;
    }
}
