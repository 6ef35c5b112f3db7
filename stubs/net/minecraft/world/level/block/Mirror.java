// Stand-in for Minecraft 1.21.1 (plain): mirroring across a vertical plane.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The turn that mirrors a facing: a half turn for a facing across the mirror plane. */
    public Rotation getRotation(Direction direction) {
        Direction.Axis axis = direction.getAxis();
        return this == LEFT_RIGHT && axis == Direction.Axis.Z || this == FRONT_BACK && axis == Direction.Axis.X
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
