/*
 * Places furniture from items with set player yaws, then checks the resulting block states,
 * shapes, seating and sounds. The blocks tested are armchairs, sofas, train benches and tables.
 * The level, player and the place(ItemStack, ...) overload come from FloorTest, and reset runs
 * before every test. click() uses an item on a block's top face and returns the new state. px()
 * turns a shape into pixel boxes that can be compared as text. Several checks read neighbours
 * again after a later placement or removal, so the order of steps matters.
 */
package fr.quamevo.furniture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import fr.quamevo.FloorTest;
import fr.quamevo.registry.CNFFurniture;
import fr.quamevo.registry.CNFTables;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.neoforged.fml.loading.StandInActions;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FurnitureTest extends FloorTest {
    /**
     * The cell at(0, 0), shared by most checks as the first piece placed.
     */
    private static final BlockPos O = at(0, 0);

    @BeforeEach
    void setUp() {
        reset(-2, 9, -2, 4);
    }

    private BlockState place(Item item, BlockPos pos, float yRot) {
        return place(new ItemStack(item), pos, yRot);
    }

    private BlockState click(BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Uses the held item on the top face, so the same call seats the player, dyes or swaps
        // legs.
        StandInActions.useOn(pos, Direction.UP);
        return level.getBlockState(pos);
    }

    private static String px(BlockState state, Level level, BlockPos pos) {
        // Each box is written as minX, minY, minZ, maxX, maxY, maxZ in pixels (times 16, rounded),
        // with boxes separated by spaces. For example, "0,0,0,16,8,16" is a full-width box half a
        // block tall.
        return state.getShape(level, pos).toAabbs().stream().map(b -> Stream.of(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ)
                .map(d -> String.valueOf(Math.round(d * 16))).collect(Collectors.joining(","))).collect(Collectors.joining(" "));
    }

    @Test
    void armchairFacesThePlayerInEightStepsSeatsAndTakesADye() {
        Item armchair = CNFFurniture.ARMCHAIR.get().asItem();
        // A yaw of 180 gives south, 135 gives diagonal east, 0 gives north, 45 gives diagonal
        // north and 100 gives straight east. Diagonal comes out true exactly for the odd indices.
        float[] yaws = {180, 135, 0, 45, 100};
        Direction[] facings = {Direction.SOUTH, Direction.EAST, Direction.NORTH, Direction.NORTH, Direction.EAST};
        for (int i = 0; i < yaws.length; i++) {
            // Armchairs are placed two cells apart so that no two are neighbours.
            BlockState state = place(armchair, at(2 * i, 0), yaws[i]);
            assertEquals(facings[i], state.getValue(FurnitureSeatBlock.FACING));
            assertEquals(i % 2 == 1, state.getValue(ArmchairBlock.DIAGONAL));
        }
        BlockPos east = at(8, 0);
        // The east-facing armchair at x 8 is an 8-pixel seat plus a back 5 pixels thick on its
        // west side.
        assertEquals("0,0,0,16,8,16 0,8,0,5,16,16", px(level.getBlockState(east), level, east));

        // An empty hand on the diagonal armchair at x 2 seats the player. Seat and player both
        // turn to yaw 315, opposite the 135 used to place it.
        click(at(2, 0), ItemStack.EMPTY);
        SeatEntity seat = (SeatEntity) player.getVehicle();
        assertEquals(2.5, seat.getX());
        assertEquals(64.0, seat.getY());
        assertEquals(315f, seat.getYRot());
        assertEquals(315f, player.getYRot());

        ItemStack dye = new ItemStack(Items.RED_DYE);
        // The dye recolours the armchair at O, and the stack still holds its single dye
        // afterwards.
        assertEquals(DyeColor.RED, click(O, dye).getValue(FurnitureSeatBlock.COLOR));
        assertEquals(1, dye.getCount());
        // Andesite alloy leaves the colour white and seats the player in the armchair at x 4
        // instead.
        assertEquals(DyeColor.WHITE, click(at(4, 0), new ItemStack(AllItems.ANDESITE_ALLOY.get())).getValue(FurnitureSeatBlock.COLOR));
        assertEquals(4.5, player.getVehicle().getX());
    }

    @Test
    void armrestsShowOnlyBesideFreeSpace() {
        level.setBlock(at(-1, 0), Blocks.STONE.defaultBlockState(), 3);
        // Facing south, the left arm is on the west side, which stone blocks, so only the right
        // arm shows.
        BlockState state = place(CNFFurniture.ARMCHAIR.get().asItem(), O, 180);
        assertEquals(List.of(false, true), List.of(state.getValue(ArmchairBlock.ARM_LEFT), state.getValue(ArmchairBlock.ARM_RIGHT)));
        // The existing armchair updates when neighbours change: stone removed on the west and
        // placed on the east swaps the arms.
        StandInActions.breakBlock(at(-1, 0));
        level.setBlock(at(1, 0), Blocks.STONE.defaultBlockState(), 3);
        state = level.getBlockState(O);
        assertEquals(List.of(true, false), List.of(state.getValue(ArmchairBlock.ARM_LEFT), state.getValue(ArmchairBlock.ARM_RIGHT)));
    }

    private void assertSides(BlockPos pos, SofaSide left, SofaSide right) {
        BlockState state = level.getBlockState(pos);
        assertEquals(List.of(left, right), List.of(state.getValue(SofaBlock.LEFT), state.getValue(SofaBlock.RIGHT)));
    }

    @Test
    void sofasJoinInARowAndMakeCorners() {
        Item sofa = CNFFurniture.SOFA.get().asItem();
        // Three sofas facing south join into one row; only the outer ends keep arms.
        for (int x = 0; x < 3; x++) place(sofa, at(x, 0), 180);
        assertSides(O, SofaSide.ARM, SofaSide.OPEN);
        assertSides(at(1, 0), SofaSide.OPEN, SofaSide.OPEN);
        assertSides(at(2, 0), SofaSide.OPEN, SofaSide.ARM);

        // A sofa at (0, 1) with yaw 90 stays straight itself, while the sofa at O turns into an
        // inner left corner.
        assertEquals(StairsShape.STRAIGHT, place(sofa, at(0, 1), 90).getValue(SofaBlock.SHAPE));
        assertEquals(StairsShape.INNER_LEFT, level.getBlockState(O).getValue(SofaBlock.SHAPE));
        assertSides(at(0, 1), SofaSide.ARM, SofaSide.OPEN);
        StandInActions.breakBlock(at(0, 1));
        // Breaking that sofa returns O to straight; breaking the middle one leaves both ends
        // standing alone, armed on both sides.
        assertEquals(StairsShape.STRAIGHT, level.getBlockState(O).getValue(SofaBlock.SHAPE));
        StandInActions.breakBlock(at(1, 0));
        assertSides(O, SofaSide.ARM, SofaSide.ARM);
        assertSides(at(2, 0), SofaSide.ARM, SofaSide.ARM);

        // Train benches join in the same way as sofas.
        Item bench = CNFFurniture.TRAIN_BENCH.get().asItem();
        place(bench, at(0, 3), 180);
        place(bench, at(1, 3), 180);
        assertSides(at(0, 3), SofaSide.ARM, SofaSide.OPEN);
    }

    private void swapLegs(ItemStack item, TableBlock.Legs legs, SoundEvent... sounds) {
        // Clears both sound logs before the click. Any expected sound must be played on the server
        // level, and the client level must play none.
        List<Level.PlayedSound> client = Minecraft.getInstance().level.sounds;
        level.sounds.clear();
        client.clear();
        assertEquals(legs, click(O, item).getValue(TableBlock.LEGS));
        assertEquals(List.of(sounds), level.sounds.stream().map(Level.PlayedSound::sound).toList());
        assertEquals(List.of(), client);
    }

    @Test
    void tablesOfOneHeightJoinAndSwapLegs() {
        List<? extends Item> tables = CNFTables.TABLE_ITEMS.stream().map(t -> t.get()).toList();
        place(tables.get(0), O, 180);
        // The table from index 3 joins west to O, while the one from index 1 placed south of O
        // does not join north.
        assertTrue(place(tables.get(3), at(1, 0), 180).getValue(TableBlock.WEST));
        assertFalse(place(tables.get(1), at(0, 1), 180).getValue(TableBlock.NORTH));
        BlockState table = level.getBlockState(O);
        assertEquals(List.of(true, false), List.of(table.getValue(TableBlock.EAST), table.getValue(TableBlock.SOUTH)));
        // Joined on the east, O keeps only its top slab and the two west legs.
        assertEquals("0,14,0,16,16,16 1,0,1,3,14,3 1,0,13,3,14,15", px(table, level, O));

        // Andesite alloy sets andesite legs with a sound; a second alloy changes nothing and is
        // silent. An iron sheet sets iron legs, and an iron axe returns them to wood with the
        // strip sound.
        swapLegs(new ItemStack(AllItems.ANDESITE_ALLOY.get()), TableBlock.Legs.ANDESITE, SoundEvents.NETHERITE_BLOCK_PLACE);
        swapLegs(new ItemStack(AllItems.ANDESITE_ALLOY.get()), TableBlock.Legs.ANDESITE);
        swapLegs(new ItemStack(AllItems.IRON_SHEET.get()), TableBlock.Legs.IRON, SoundEvents.NETHERITE_BLOCK_PLACE);
        swapLegs(new ItemStack(Items.IRON_AXE), TableBlock.Legs.WOOD, SoundEvents.AXE_STRIP);
    }
}
