// Stand-in for Create 6 (plain): the ways a track block runs: straight along x or z, or diagonal.
package com.simibubi.create.content.trains.track;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum TrackShape implements StringRepresentable {
    XO(1, 0), ZO(0, 1), PD(1, 1), ND(-1, 1);

    public final Vec3 axis;

    TrackShape(int x, int z) {
        this.axis = new Vec3(x, 0, z);
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
