package fr.quamevo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInActions;
import net.neoforged.fml.loading.StandInWorld;

/** A fresh world with the player on a stone floor at y 63, for the tests that place blocks. */
public abstract class FloorTest {
    protected ServerLevel level;
    protected ServerPlayer player;

    protected static BlockPos at(int x, int z) {
        return new BlockPos(x, 64, z);
    }

    protected void reset(int minX, int maxX, int minZ, int maxZ) {
        StandInWorld.reset();
        level = StandInWorld.level();
        player = StandInWorld.player();
        for (int x = minX; x <= maxX; x++)
            for (int z = minZ; z <= maxZ; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
    }

    /** Places the stack on the floor below pos as the player turned to yRot does. */
    protected BlockState place(ItemStack stack, BlockPos pos, float yRot) {
        player.setYRot(yRot);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        StandInActions.useOn(pos.below(), Direction.UP);
        return level.getBlockState(pos);
    }
}
