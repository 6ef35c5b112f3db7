// Stand-in for Create 6 (plain): where a behaviour's value box sits on its block, and hit tests on it.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
    protected float scale = .5f;

    /** The box centre, in block-local coordinates. */
    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

    public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms);

    /** Whether a block-local hit point falls on the box. */
    public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
        Vec3 offset = getLocalOffset(level, pos, state);
        return offset != null && localHit.distanceTo(offset) < scale / 2;
    }
}
