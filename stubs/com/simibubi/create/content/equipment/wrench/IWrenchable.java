// Stand-in for Create 6 (plain): blocks the wrench acts on: turn, or take away with sneaking.
package com.simibubi.create.content.equipment.wrench;

import com.simibubi.create.AllSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {

    /** Turns the block a quarter about the vertical. */
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        if (!rotated.canSurvive(level, pos))
            return InteractionResult.PASS;
        level.setBlock(pos, rotated, Block.UPDATE_ALL);
        if (level.getBlockState(pos) != state)
            playRotateSound(level, pos);
        return InteractionResult.SUCCESS;
    }

    /** Removes the block; outside creative its drops go to the player. */
    default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        if (!(level instanceof ServerLevel serverLevel))
            return InteractionResult.SUCCESS;
        // The drops are worked out with no player or tool here, unlike Create, which passes both
        // and also calls spawnAfterBreak before destroying the block.
        if (player != null && !player.isCreative())
            Block.getDrops(state, serverLevel, pos, level.getBlockEntity(pos))
                    .forEach(stack -> player.getInventory().placeItemBackInInventory(stack));
        level.destroyBlock(pos, false);
        playRemoveSound(level, pos);
        return InteractionResult.SUCCESS;
    }

    /**
     * The clicked face is ignored here and every turn is about the vertical; Create's default
     * picks the turn from the clicked face's axis.
     */
    default BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        return originalState.rotate(Rotation.CLOCKWISE_90);
    }

    static void playRemoveSound(Level level, BlockPos pos) {
        AllSoundEvents.WRENCH_REMOVE.playOnServer(level, pos, 1, .75f);
    }

    static void playRotateSound(Level level, BlockPos pos) {
        AllSoundEvents.WRENCH_ROTATE.playOnServer(level, pos);
    }
}
