// Stand-in for Ponder (plain): a box of block positions in a scene.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

/**
 * Concrete and built straight from two corners. Ponder's Selection is abstract, made by factories,
 * and can be combined.
 */
public class Selection implements Iterable<BlockPos>, Predicate<BlockPos> {
    private final List<BlockPos> positions = new ArrayList<>();

    /** Every position between both corners, inclusive. */
    public Selection(BlockPos from, BlockPos to) {
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++)
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++)
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++)
                    positions.add(new BlockPos(x, y, z));
    }

    @Override
    public boolean test(BlockPos pos) {
        return positions.contains(pos);
    }

    @Override
    public Iterator<BlockPos> iterator() {
        return positions.iterator();
    }
}
