// Stand-in for Ponder (plain): selections and positions for building a scene.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    /**
     * Makes a new helper on every call, with no scene bounds. Ponder's builder instead makes one
     * set of helpers from the scene's bounds and keeps them.
     */
    public SelectionUtil select() {
        return new SelectionUtil();
    }

    public VectorUtil vector() {
        return new VectorUtil();
    }

    public static class SelectionUtil {
        public Selection position(BlockPos pos) {
            return new Selection(pos, pos);
        }

        public Selection fromTo(BlockPos from, BlockPos to) {
            return new Selection(from, to);
        }

        public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
            return new Selection(new BlockPos(x, y, z), new BlockPos(x2, y2, z2));
        }
    }

    public static class VectorUtil {
        public Vec3 of(double x, double y, double z) {
            return new Vec3(x, y, z);
        }

        public Vec3 centerOf(BlockPos pos) {
            return new Vec3(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5);
        }

        public Vec3 centerOf(int x, int y, int z) {
            return centerOf(new BlockPos(x, y, z));
        }

        /** Middle of the block's top face. */
        public Vec3 topOf(BlockPos pos) {
            return blockSurface(pos, Direction.UP);
        }

        public Vec3 topOf(int x, int y, int z) {
            return topOf(new BlockPos(x, y, z));
        }

        /** Middle of the given face of the block. */
        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return new Vec3(pos.getX() + .5 + face.getStepX() * .5, pos.getY() + .5 + face.getStepY() * .5,
                    pos.getZ() + .5 + face.getStepZ() * .5);
        }
    }
}
