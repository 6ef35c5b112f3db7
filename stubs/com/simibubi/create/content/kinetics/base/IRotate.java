// Stand-in for Create 6 (plain): a block that turns about one axis.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface IRotate extends IWrenchable {
    Direction.Axis getRotationAxis(BlockState state);

    boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face);
}
