// Stand-in for Catnip (plain): the outline of a line between two points.
package net.createmod.catnip.outliner;

import net.minecraft.world.phys.Vec3;

public class LineOutline extends Outline {
    protected Vec3 start = Vec3.ZERO;
    protected Vec3 end = Vec3.ZERO;

    public LineOutline set(Vec3 start, Vec3 end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public Vec3 getStart() {
        return start;
    }

    public Vec3 getEnd() {
        return end;
    }
}
