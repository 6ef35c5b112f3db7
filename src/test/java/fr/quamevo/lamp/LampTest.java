/*
 * Checks the lamp multiblock end to end: a lamp or post item builds every cell at once, wrench
 * uses reshape, grow, shrink, turn or pick it up, a blocked rebuild leaves the world as it was,
 * lanterns sit in arm slots and follow rebuilds, and breaking any piece removes the whole lamp
 * with one drop. Each helper loads the player's main hand and then acts on the world. Results are
 * read back through Lamp.find and Lamp.cells, so every assertion compares the world against a Lamp
 * value built by hand.
 */
package fr.quamevo.lamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;

import fr.quamevo.FloorTest;
import fr.quamevo.registry.CNFLamps;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInActions;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LampTest extends FloorTest {
    /**
     * The first wood in CNFLamps.WOODS; every lamp and post here is oak.
     */
    private static final LampWood OAK = CNFLamps.WOODS.get(0);
    /**
     * F is the foot of the main lamp; for the five-tall lamp built there, HEAD is its top block at
     * y 68, and the two arms are the cells north and south of it.
     */
    private static final BlockPos F = new BlockPos(0, 64, 2), HEAD = F.above(4), SOUTH_ARM = HEAD.relative(Direction.SOUTH), NORTH_ARM = HEAD.relative(Direction.NORTH);

    @BeforeEach
    void setUp() {
        // Runs before each test with the bounds -6, 6, -4, 8 inherited from FloorTest.
        reset(-6, 6, -4, 8);
    }

    /**
     * Replaces whatever the main hand held with a fresh stack, so counts checked afterwards start
     * from a known number.
     */
    private void hold(Item item, int count) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    /**
     * Holds two items so a successful build shows as exactly one used and a refusal as two left.
     * The item is used on the top face of the block under the foot, and the result is whatever
     * Lamp.find sees at the foot, which is null when nothing was built.
     */
    private Lamp place(Item item, BlockPos foot) {
        hold(item, 2);
        StandInActions.useOn(foot.below(), Direction.UP);
        return Lamp.find(level, foot);
    }

    /**
     * Passes only when find rebuilds an equal Lamp from the world and each cell offset from the
     * foot holds exactly the state the lamp expects.
     */
    private void assertBuilt(Lamp lamp) {
        assertEquals(lamp, Lamp.find(level, lamp.foot()));
        lamp.cells().forEach((rel, state) -> assertEquals(state, level.getBlockState(lamp.foot().offset(rel))));
    }

    /**
     * Shift is released after the use so later actions in the same test are not read as sneaking.
     */
    private void wrench(BlockPos pos, Direction face, boolean sneak) {
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
        player.setShiftKeyDown(sneak);
        StandInActions.useOn(pos, face);
        player.setShiftKeyDown(false);
    }

    /**
     * Adds up every inventory stack of the item, since a picked-up lamp may land in any slot.
     */
    private int count(Item item) {
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Gathers all dropped item stacks in a box wide enough to hold the whole test area.
     */
    private List<ItemStack> drops() {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, 0, -20, 20, 100, 20)).stream().map(ItemEntity::getItem).toList();
    }

    /**
     * Only the lamp's own cells are checked, so a lantern left below an arm is not covered here.
     */
    private void assertGone(Lamp lamp) {
        lamp.cells().keySet().forEach(rel -> assertTrue(level.getBlockState(lamp.foot().offset(rel)).isAir()));
    }

    @Test
    void itemsPlaceWholeLampFacingTheLook() {
        // With the player's default look the lamp comes out as a T facing SOUTH, five blocks tall.
        assertBuilt(place(OAK.lamp.get(), F));
        assertBuilt(new Lamp(OAK, F, LampShape.T, Direction.SOUTH, 5));
        assertEquals(1, player.getMainHandItem().getCount());
        // Yaw 90 looks west, so the post is expected to face WEST and to be three blocks tall.
        player.setYRot(90);
        BlockPos post = F.relative(Direction.EAST, 4);
        place(OAK.post.get(), post);
        assertBuilt(new Lamp(OAK, post, LampShape.POST, Direction.WEST, 3));
        assertEquals(1, player.getMainHandItem().getCount());

        // Stone where this lamp's head-level west cell would go makes the whole placement fail: no
        // foot block, and both items still held.
        BlockPos blocked = F.relative(Direction.WEST, 4);
        level.setBlock(blocked.above(4).relative(Direction.WEST), Blocks.STONE.defaultBlockState(), 3);
        assertNull(place(OAK.lamp.get(), blocked));
        assertTrue(level.getBlockState(blocked).isAir());
        assertEquals(2, player.getMainHandItem().getCount());
    }

    @Test
    void wrenchReshapesGrowsTurnsAndPicksUp() {
        Lamp lamp = place(OAK.lamp.get(), F);
        // Each wrench use on the south arm steps the shape in this order and wraps from DOUBLE_L
        // back to T, keeping facing and height.
        for (LampShape shape : new LampShape[] {LampShape.ONE_SIDE, LampShape.TWO_SIDES, LampShape.L, LampShape.DOUBLE_L, LampShape.T}) {
            wrench(SOUTH_ARM, Direction.EAST, false);
            assertBuilt(lamp = lamp.with(shape, Direction.SOUTH, 5));
        }
        // A plain wrench on the post grows it from 5 to 6; four sneaking uses then shrink it to 6
        // - 4 = 2.
        wrench(F.above(), Direction.EAST, false);
        assertBuilt(lamp = lamp.with(LampShape.T, Direction.SOUTH, 6));
        for (int i = 0; i < 4; i++) wrench(F.above(), Direction.EAST, true);
        assertBuilt(lamp = lamp.with(LampShape.T, Direction.SOUTH, 2));
        // Twenty uses are more than the growth needed, so the height is expected to stop at
        // Lamp.MAX_HEIGHT.
        for (int i = 0; i < 20; i++) wrench(F.above(), Direction.EAST, false);
        assertBuilt(lamp = lamp.with(LampShape.T, Direction.SOUTH, Lamp.MAX_HEIGHT));

        // A plain wrench on the foot turns SOUTH to WEST; a sneaking one removes every cell and
        // gives back one lamp item.
        wrench(F, Direction.EAST, false);
        assertBuilt(lamp = lamp.with(LampShape.T, Direction.WEST, Lamp.MAX_HEIGHT));
        wrench(F, Direction.EAST, true);
        assertGone(lamp);
        assertEquals(1, count(OAK.lamp.get()));

        // In creative mode the pick-up still removes the post but adds no item.
        player.getAbilities().instabuild = true;
        lamp = place(OAK.post.get(), F);
        wrench(F, Direction.EAST, true);
        assertGone(lamp);
        assertEquals(0, count(OAK.post.get()));
    }

    @Test
    void blockedRebuildChangesNothing() {
        Lamp lamp = place(OAK.lamp.get(), F);
        // The stone fills a cell the taller lamp would need above the south arm.
        level.setBlock(SOUTH_ARM.above(), Blocks.STONE.defaultBlockState(), 3);
        wrench(F.above(), Direction.EAST, false);
        // The refusal is reported on the action bar, and both the lamp and the stone are expected
        // to stay exactly as they were.
        assertEquals(Component.translatable("create_new_furnitures.lamp.no_room").getString(), player.actionBarMessage.getString());
        assertBuilt(lamp);
        assertTrue(level.getBlockState(SOUTH_ARM.above()).is(Blocks.STONE));
    }

    @Test
    void lanternsGoToSlotsAndFollowRebuilds() {
        place(OAK.lamp.get(), F);
        // Eight lanterns: one hangs under the south arm and sets its HOOK, one stands on the north
        // arm, and a use on the side of the post places nothing, leaving 8 - 2 = 6.
        hold(Items.LANTERN, 8);
        StandInActions.useOn(SOUTH_ARM, Direction.DOWN);
        assertTrue(level.getBlockState(SOUTH_ARM.below()).getValue(LanternBlock.HANGING));
        assertTrue(level.getBlockState(SOUTH_ARM).getValue(LampArmBlock.HOOK));
        StandInActions.useOn(NORTH_ARM, Direction.UP);
        assertFalse(level.getBlockState(NORTH_ARM.above()).getValue(LanternBlock.HANGING));
        StandInActions.useOn(F.above(2), Direction.EAST);
        assertEquals(6, player.getMainHandItem().getCount());
        assertTrue(level.getBlockState(F.above(2).relative(Direction.EAST)).isAir());

        // Turning SOUTH to WEST carries the lanterns along: the hanging one moves under the west
        // arm and the standing one moves onto the east arm.
        wrench(F, Direction.EAST, false);
        BlockPos westArm = HEAD.relative(Direction.WEST), eastArm = HEAD.relative(Direction.EAST);
        assertTrue(level.getBlockState(SOUTH_ARM.below()).isAir());
        assertTrue(level.getBlockState(westArm.below()).getValue(LanternBlock.HANGING));
        assertTrue(level.getBlockState(westArm).getValue(LampArmBlock.HOOK));
        assertFalse(level.getBlockState(eastArm.above()).getValue(LanternBlock.HANGING));

        // Stepping the T to ONE_SIDE keeps the west arm with its hanging lantern and removes the
        // east arm, whose lantern falls as the only drop.
        wrench(westArm, Direction.NORTH, false);
        assertEquals(LampShape.ONE_SIDE, Lamp.find(level, F).shape());
        assertTrue(level.getBlockState(westArm.below()).is(Blocks.LANTERN));
        assertTrue(level.getBlockState(eastArm.above()).isAir());
        assertEquals(List.of(Items.LANTERN), drops().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void breakingAnyPieceTakesTheLampOnceAndPickGivesItsItem() {
        // Pick-block on any piece gives the item that places that kind of lamp.
        Lamp lamp = place(OAK.lamp.get(), F);
        Lamp post = place(OAK.post.get(), F.relative(Direction.EAST, 4));
        assertEquals(OAK.lamp.get(), StandInActions.pickBlock(SOUTH_ARM).getItem());
        assertEquals(OAK.post.get(), StandInActions.pickBlock(post.foot().above()).getItem());

        // Breaking the post takes every cell and the hanging lantern with it, dropping one lantern
        // and one lamp item.
        hold(Items.LANTERN, 1);
        StandInActions.useOn(SOUTH_ARM, Direction.DOWN);
        StandInActions.breakBlock(F.above(2));
        assertGone(lamp);
        assertTrue(level.getBlockState(SOUTH_ARM.below()).isAir());
        assertEquals(List.of(Items.LANTERN, OAK.lamp.get()), drops().stream().map(ItemStack::getItem).toList());
        // Drops add up across both breaks, so the post shows up as a third entry.
        StandInActions.breakBlock(post.foot());
        assertGone(post);
        assertEquals(List.of(Items.LANTERN, OAK.lamp.get(), OAK.post.get()), drops().stream().map(ItemStack::getItem).toList());
    }
}
