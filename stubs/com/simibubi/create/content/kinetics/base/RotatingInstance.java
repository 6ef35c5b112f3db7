// Stand-in for Create 6 (plain): a Flywheel instance turning about an axis at a speed, readable by tests.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.lib.instance.ColoredLitInstance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Quaternionf;

public class RotatingInstance extends ColoredLitInstance {
    public final Quaternionf rotation = new Quaternionf();
    public float x, y, z;
    public float rotationAxisX, rotationAxisY, rotationAxisZ;
    public float rotationalSpeed;
    public float rotationOffset;

    public RotatingInstance(InstanceType<? extends RotatingInstance> type, InstanceHandle handle) {
        super(type, handle);
    }

    /** Turns about the axis of the block entity's own block, at its speed. */
    public RotatingInstance setup(KineticBlockEntity be) {
        return setup(be, ((IRotate) be.getBlockState().getBlock()).getRotationAxis(be.getBlockState()));
    }

    public RotatingInstance setup(KineticBlockEntity be, Direction.Axis axis) {
        Direction direction = Direction.get(Direction.AxisDirection.POSITIVE, axis);
        return setRotationAxis(direction.getStepX(), direction.getStepY(), direction.getStepZ())
                .setRotationalSpeed(be.getSpeed() * 6)
                .setRotationOffset(0);
    }

    /** Turns the model so that what faced {@code from} faces {@code to}. */
    public RotatingInstance rotateToFace(Direction from, Direction to) {
        rotation.rotationTo(from.getStepX(), from.getStepY(), from.getStepZ(), to.getStepX(), to.getStepY(), to.getStepZ());
        return this;
    }

    public RotatingInstance rotateToFace(Direction from, Direction.Axis to) {
        return rotateToFace(from, Direction.get(Direction.AxisDirection.POSITIVE, to));
    }

    public RotatingInstance setRotationAxis(float x, float y, float z) {
        rotationAxisX = x;
        rotationAxisY = y;
        rotationAxisZ = z;
        return this;
    }

    public RotatingInstance setRotationalSpeed(float speed) {
        this.rotationalSpeed = speed;
        return this;
    }

    public RotatingInstance setRotationOffset(float offset) {
        this.rotationOffset = offset;
        return this;
    }

    public RotatingInstance setPosition(BlockPos pos) {
        return setPosition(pos.getX(), pos.getY(), pos.getZ());
    }

    public RotatingInstance setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
}
