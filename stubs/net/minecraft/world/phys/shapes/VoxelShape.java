// Stand-in for Minecraft 1.21.1 (plain): a block shape as a list of boxes (block units).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** Plain: the boxes are kept as they are. */
    public VoxelShape optimize() {
        return this;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
