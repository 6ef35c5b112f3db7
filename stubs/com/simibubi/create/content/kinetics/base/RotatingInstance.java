// Stand-in for Create 6 (plain): a Flywheel instance with its position, rotation and spin, readable by tests.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.lib.instance.ColoredLitInstance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class RotatingInstance extends ColoredLitInstance {
    public final Quaternionf rotation = new Quaternionf();
    public float x, y, z;
    /** The spin: speed (as Create's, in RPM) about the axis. */
    public float rotationalSpeed;
    public final Vector3f rotationAxis = new Vector3f();

    public RotatingInstance(InstanceType<? extends RotatingInstance> type, InstanceHandle handle) {
        super(type, handle);
    }

    public RotatingInstance setup(KineticBlockEntity be) {
        return setup(be, ((IRotate) be.getBlockState().getBlock()).getRotationAxis(be.getBlockState()));
    }

    public RotatingInstance setup(KineticBlockEntity be, Direction.Axis axis) {
        Direction positive = Direction.get(Direction.AxisDirection.POSITIVE, axis);
        return setRotationAxis(positive.getStepX(), positive.getStepY(), positive.getStepZ()).setRotationalSpeed(be.getSpeed());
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
        rotationAxis.set(x, y, z);
        return this;
    }

    public RotatingInstance setRotationalSpeed(float speed) {
        rotationalSpeed = speed;
        return this;
    }

    /**
     * The offset is dropped here; Create's instance stores it to shift the phase of the spin.
     */
    public RotatingInstance setRotationOffset(float offset) {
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
