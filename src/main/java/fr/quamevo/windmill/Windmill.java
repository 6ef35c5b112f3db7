package fr.quamevo.windmill;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Shared helpers for assembling and resizing a windmill tower. The tower may grow up to 24 blocks. */
public final class Windmill {
    /**
     * The tower counts parts above the base, so a full tower spans 25 blocks including the base.
     */
    public static final int MAX_HEIGHT = 24;
    public static final int DEFAULT_HEIGHT = 6;

    private Windmill() {
    }

    /** Finds the base belonging to a shaft or head block by walking down the column. */
    public static @Nullable BlockPos findBase(Level level, BlockPos part) {
        var pos = part.mutable();
        // Looks at up to MAX_HEIGHT + 2 blocks, enough to walk from the head of a full tower down
        // to its base; a taller run of parts returns null.
        for (int i = 0; i <= MAX_HEIGHT + 1; i++) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof WindmillBaseBlock) {
                return pos.immutable();
            }
            // Any other block means the column is broken, so the part has no base.
            if (!(state.getBlock() instanceof WindmillPartBlock)) {
                return null;
            }
            pos.move(Direction.DOWN);
        }
        return null;
    }

    /** Whether the parts from {@code fromY} through {@code toY} may be placed (each must be replaceable and inside the build height). */
    public static boolean canGrow(Level level, BlockPos base, int fromY, int toY) {
        for (int y = fromY; y <= toY; y++) {
            BlockPos pos = base.above(y);
            if (level.isOutsideBuildHeight(pos) || !level.getBlockState(pos).canBeReplaced()) {
                return false;
            }
        }
        return true;
    }

    /** Places shaft parts above the base up to {@code height}, with the head on top. */
    public static void placeParts(Level level, BlockPos base, WindmillWood wood, int height) {
        BlockState part = wood.part.get().defaultBlockState();
        for (int y = 1; y <= height; y++) {
            // Existing parts are overwritten too, so after shrinking the new top turns into the
            // head. Flag 3 updates neighbours and clients. A height of 0 places nothing.
            level.setBlock(base.above(y), part.setValue(WindmillPartBlock.PART, y == height ? WindmillPartBlock.Part.HEAD : WindmillPartBlock.Part.SHAFT), Block.UPDATE_ALL);
        }
    }

    /** Removes every part above the base, stopping at the first foreign block. */
    public static void removeParts(Level level, BlockPos base) {
        // The MAX_HEIGHT + 1 limit bounds the walk even if parts continue upward.
        for (int y = 1; y <= MAX_HEIGHT + 1; y++) {
            BlockPos pos = base.above(y);
            if (!(level.getBlockState(pos).getBlock() instanceof WindmillPartBlock)) {
                return;
            }
            level.removeBlock(pos, false);
        }
    }

    /** Resizes the tower to the given height. Returns whether the height now matches the request. */
    public static boolean resize(Level level, BlockPos base, int height) {
        if (!(level.getBlockEntity(base) instanceof WindmillBaseBlockEntity be) || !(level.getBlockState(base).getBlock() instanceof WindmillBaseBlock block)) {
            return false;
        }
        int old = be.height();
        if (height == old) {
            return true;
        }
        // Checked after the equality test, so an unchanged height below the blades' minimum still
        // reports success.
        if (height < be.blades().minHeight || height > MAX_HEIGHT) {
            return false;
        }
        // Only the new range is checked, because the tower's own parts are not replaceable.
        if (height > old && !canGrow(level, base, old + 1, height)) {
            return false;
        }

        // Parts above the new height go first; placeParts then rewrites the new top as the head.
        for (int y = height + 1; y <= old; y++) {
            level.removeBlock(base.above(y), false);
        }
        be.setHeight(height);
        placeParts(level, base, block.wood(), height);
        return true;
    }
}
