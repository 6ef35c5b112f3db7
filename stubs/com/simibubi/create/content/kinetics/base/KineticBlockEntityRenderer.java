// Stand-in for Create 6 (plain): helpers turning model buffers by a kinetic block entity's angle.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.catnip.render.SuperByteBufferCache;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntityRenderer {
    public static final SuperByteBufferCache.Compartment<BlockState> KINETIC_BLOCK = new SuperByteBufferCache.Compartment<>();

    /** Turns the buffer about the axis of the block entity's own block. */
    public static SuperByteBuffer standardKineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, int light) {
        BlockState state = be.getBlockState();
        Direction.Axis axis = ((IRotate) state.getBlock()).getRotationAxis(state);
        return kineticRotationTransform(buffer, be, axis, getAngleForBe(be, be.getBlockPos(), axis), light);
    }

    public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, Direction.Axis axis,
            float angle, int light) {
        return buffer.light(light).rotateCentered(angle, Direction.get(Direction.AxisDirection.POSITIVE, axis));
    }

    /** The angle in radians, from game time: speed RPM turns speed * 6 degrees a second. */
    public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Direction.Axis axis) {
        float time = be.getLevel() == null ? 0 : be.getLevel().getGameTime();
        return (time * be.getSpeed() * 3f / 10 % 360) / 180 * (float) Math.PI;
    }

    public static BlockState shaft(Direction.Axis axis) {
        return AllBlocks.SHAFT.getDefaultState().setValue(ShaftBlock.AXIS, axis);
    }
}
