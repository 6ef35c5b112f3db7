// Stand-in for Catnip (plain): vector helpers with real arithmetic.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class VecHelper {
    public static final Vec3 CENTER_OF_ORIGIN = new Vec3(0.5, 0.5, 0.5);

    /** Sixteenths of a block to blocks. */
    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x / 16, y / 16, z / 16);
    }

    /**
     * Turns the vector by the given degrees about an axis through the origin, as Vec3.xRot,
     * yRot and zRot do: about Y, 90 degrees takes +z to +x.
     */
    public static Vec3 rotate(Vec3 vec, double degrees, Direction.Axis axis) {
        if (degrees == 0) {
            return vec;
        }
        double rad = Math.toRadians(degrees), sin = Math.sin(rad), cos = Math.cos(rad);
        double x = vec.x, y = vec.y, z = vec.z;
        return switch (axis) {
            case X -> new Vec3(x, y * cos + z * sin, z * cos - y * sin);
            case Y -> new Vec3(x * cos + z * sin, y, z * cos - x * sin);
            case Z -> new Vec3(x * cos + y * sin, y * cos - x * sin, z);
        };
    }

    /** The same turn about an axis through the block centre. */
    public static Vec3 rotateCentered(Vec3 vec, double degrees, Direction.Axis axis) {
        return rotate(vec.subtract(CENTER_OF_ORIGIN), degrees, axis).add(CENTER_OF_ORIGIN);
    }
}
