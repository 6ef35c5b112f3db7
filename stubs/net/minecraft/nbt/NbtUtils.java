// Stand-in for Minecraft 1.21.1 (plain): block positions as NBT int arrays.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.BlockPos;

/**
 * Has only the block position helpers of NbtUtils.
 */
public final class NbtUtils {
    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] xyz = tag.getIntArray(key);
        return xyz.length == 3 ? Optional.of(new BlockPos(xyz[0], xyz[1], xyz[2])) : Optional.empty();
    }
}
