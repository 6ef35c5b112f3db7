// Stand-in for Catnip (plain): client outlines kept by slot; shown again under the same slot they are updated, not added.
package net.createmod.catnip.outliner;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();

    private final Map<Object, Outline> outlines = new LinkedHashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public Outline.OutlineParams showAABB(Object slot, AABB bb) {
        if (outlines.get(slot) instanceof AABBOutline outline) {
            outline.setBounds(bb);
            return outline.getParams();
        }
        AABBOutline outline = new AABBOutline(bb);
        outlines.put(slot, outline);
        return outline.getParams();
    }

    public Outline.OutlineParams showLine(Object slot, Vec3 start, Vec3 end) {
        LineOutline outline = outlines.get(slot) instanceof LineOutline line ? line : new LineOutline();
        outlines.put(slot, outline.set(start, end));
        return outline.getParams();
    }

    /** The outlines shown so far, by slot. */
    public Map<Object, Outline> getOutlines() {
        return outlines;
    }
}
