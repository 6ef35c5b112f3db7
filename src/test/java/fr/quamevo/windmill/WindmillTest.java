/*
 * Checks the windmill: one item places a base with a tower of shafts and a head, wrench uses
 * change the height, cycle blades, turn the base or pick it all up, and breaking any part breaks
 * the base. The base block entity holds height and blades, generates speed and capacity, saves
 * both values, and is read on the client for rendering. Each refusal is reported through an
 * action-bar key and leaves the tower unchanged. The player looks with yaw 180 in every test,
 * which gives a base facing NORTH.
 */
package fr.quamevo.windmill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import fr.quamevo.registry.CNFWindmills;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInActions;
import net.neoforged.fml.loading.StandInWorld;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WindmillTest {
    /**
     * Every windmill here is placed with its base at this position.
     */
    private static final BlockPos BASE = new BlockPos(2, 64, 0);
    private static final WindmillWood OAK = CNFWindmills.WOODS.get(0);

    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        // The world is reset before the level and player are fetched so both belong to the fresh
        // world.
        StandInWorld.reset();
        level = StandInWorld.level();
        player = StandInWorld.player();
        player.setYRot(180);
    }

    /**
     * Stone under the base gives the item a face to be used on; only one item is held so a success
     * shows as an empty hand.
     */
    private void place(BlockPos base) {
        level.setBlock(base.below(), Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(OAK.item.get()));
        StandInActions.useOn(base.below(), Direction.UP);
    }

    /**
     * Clears the last message and always uses the south face, so only the target block and
     * sneaking decide what the wrench does.
     */
    private void wrench(BlockPos pos, boolean sneaking) {
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
        player.setShiftKeyDown(sneaking);
        player.actionBarMessage = null;
        StandInActions.useOn(pos, Direction.SOUTH);
    }

    private void assertMessage(String key) {
        assertEquals(Component.translatable("create_new_furnitures.windmill." + key).getString(), player.actionBarMessage.getString());
    }

    /**
     * The base block entity holds the windmill's height and blades.
     */
    private WindmillBaseBlockEntity base() {
        return (WindmillBaseBlockEntity) level.getBlockEntity(BASE);
    }

    /**
     * For height 6 the blocks 1 to 5 above the base must be SHAFT, block 6 HEAD, and block 7 no
     * windmill part at all.
     */
    private void assertTower(int height) {
        assertEquals(height, base().height());
        for (int y = 1; y <= height; y++)
            assertEquals(y == height ? WindmillPartBlock.Part.HEAD : WindmillPartBlock.Part.SHAFT,
                    level.getBlockState(BASE.above(y)).getValue(WindmillPartBlock.PART));
        assertFalse(level.getBlockState(BASE.above(height + 1)).getBlock() instanceof WindmillPartBlock);
    }

    /**
     * Checks the base and seven blocks above it, which covers every tower broken here.
     */
    private void assertGone() {
        for (int y = 0; y <= 7; y++) assertTrue(level.getBlockState(BASE.above(y)).isAir());
    }

    /**
     * Only drops within two blocks of the base are counted.
     */
    private List<ItemEntity> drops() {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(BASE).inflate(2));
    }

    @Test
    void itemPlacesTheWholeWindmill() {
        place(BASE);
        assertEquals(OAK.base.get(), level.getBlockState(BASE).getBlock());
        assertEquals(Direction.NORTH, level.getBlockState(BASE).getValue(HorizontalKineticBlock.HORIZONTAL_FACING));
        // The default tower is six tall.
        assertTower(6);
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void itemPlacesNothingWithoutRoom() {
        // Stone at the head position blocks the whole placement.
        level.setBlock(BASE.above(6), Blocks.STONE.defaultBlockState(), 3);
        place(BASE);
        assertTrue(level.getBlockState(BASE).isAir() && level.getBlockState(BASE.above()).isAir());
        // A six-block tower from y 315 would reach y 321, past the top of the world, so nothing is
        // placed there either and the single item is still held.
        BlockPos high = new BlockPos(0, 315, 0);
        place(high);
        assertTrue(level.getBlockState(high).isAir());
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void baseGeneratesAndSavesHeightAndBlades() {
        place(BASE);
        StandInWorld.tick();
        // After one tick a height 6 tower runs at speed 16 with capacity 48.
        assertEquals(16, base().getSpeed());
        assertEquals(48, base().getCapacity());
        WindmillBaseBlockEntity client = (WindmillBaseBlockEntity) Minecraft.getInstance().level.getBlockEntity(BASE);
        double top = client.getRenderBoundingBox().maxY;
        // The first use grows the tower to 7, so the second use, on the new head at 7, switches
        // the blades to RED_WHITE.
        wrench(BASE.above(), false);
        wrench(BASE.above(7), false);
        // One more block adds 8 to capacity (48 to 56), and the client's render box grows by one
        // block.
        assertEquals(56, base().getCapacity());
        assertEquals(7, client.height());
        assertEquals(top + 1, client.getRenderBoundingBox().maxY);
        CompoundTag tag = base().saveWithoutMetadata(level.registryAccess());
        WindmillBaseBlockEntity loaded = CNFWindmills.WINDMILL_ENTITY.get().create(BASE, base().getBlockState());
        loaded.loadWithComponents(tag, level.registryAccess());
        assertEquals(7, loaded.height());
        assertEquals(WindmillBlades.RED_WHITE, loaded.blades());
        // An unknown blade name falls back to CANVAS on load.
        tag.putString("Blades", "unknown");
        loaded.loadWithComponents(tag, level.registryAccess());
        assertEquals(WindmillBlades.CANVAS, loaded.blades());
    }

    @Test
    void wrenchOnShaftChangesTheHeight() {
        place(BASE);
        wrench(BASE.above(), false);
        assertTower(7);
        // Stone just above the new head refuses growth with no_room.
        level.setBlock(BASE.above(8), Blocks.STONE.defaultBlockState(), 3);
        wrench(BASE.above(), false);
        assertMessage("no_room");
        assertTower(7);
        level.removeBlock(BASE.above(8), false);
        while (base().height() < Windmill.MAX_HEIGHT) wrench(BASE.above(), false);
        wrench(BASE.above(), false);
        assertMessage("too_high");
        assertTower(Windmill.MAX_HEIGHT);
        while (base().height() > 4) wrench(BASE.above(), true);
        wrench(BASE.above(), true);
        assertMessage("too_low");
        assertTower(4);
    }

    @Test
    void wrenchOnHeadCyclesBlades() {
        place(BASE);
        BlockPos head = BASE.above(6);
        // A plain use on the head gives RED_WHITE, and two sneaking uses then give TRIPLE.
        wrench(head, false);
        assertEquals(WindmillBlades.RED_WHITE, base().blades());
        wrench(head, true);
        wrench(head, true);
        assertEquals(WindmillBlades.TRIPLE, base().blades());
        // The next blades need a block above the head, so stone there refuses the change with
        // no_room_blades and keeps TRIPLE at height 6.
        level.setBlock(BASE.above(7), Blocks.STONE.defaultBlockState(), 3);
        wrench(head, true);
        assertMessage("no_room_blades");
        assertEquals(WindmillBlades.TRIPLE, base().blades());
        assertTower(6);
        level.removeBlock(BASE.above(7), false);
        // With room again, the blades become SAILS and the tower becomes 7 tall.
        wrench(head, true);
        assertEquals(WindmillBlades.SAILS, base().blades());
        assertTower(7);
    }

    @Test
    void wrenchOnBaseTurnsItOrPicksTheWindmillUp() {
        place(BASE);
        // A plain wrench on the base turns it from NORTH to EAST with the tower kept; a sneaking
        // one removes it all and returns one item.
        wrench(BASE, false);
        assertEquals(Direction.EAST, level.getBlockState(BASE).getValue(HorizontalKineticBlock.HORIZONTAL_FACING));
        assertTower(6);
        wrench(BASE, true);
        assertGone();
        assertEquals(1, player.getInventory().countItem(OAK.item.get()));
    }

    @Test
    void breakingAnyPartBreaksTheBase() {
        place(BASE);
        // Pick-block on the base and on a shaft both give the windmill item.
        for (BlockPos pos : List.of(BASE, BASE.above(3)))
            assertTrue(StandInActions.pickBlock(pos).is(OAK.item.get()));
        // Breaking a shaft removes the base and tower and drops one item.
        StandInActions.breakBlock(BASE.above(3));
        assertGone();
        assertEquals(1, drops().size());
        assertTrue(drops().get(0).getItem().is(OAK.item.get()));
        place(BASE);
        // Breaking the base directly adds a second drop.
        StandInActions.breakBlock(BASE);
        assertGone();
        assertEquals(2, drops().size());
        // In creative mode, breaking the head clears everything without a new drop.
        player.getAbilities().instabuild = true;
        place(BASE);
        StandInActions.breakBlock(BASE.above(6));
        assertGone();
        assertEquals(2, drops().size());
    }
}
