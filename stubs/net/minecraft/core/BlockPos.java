// Stand-in for Minecraft 1.21.1 (plain): block positions with real integer arithmetic.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the game's packed-long layout and rotation arithmetic, but carries only part of the game's
 * methods: there are no east, south or west steps, no below with a count, no multiply and no box
 * iteration such as betweenClosed, and MutableBlockPos has no counted move and no setWithOffset.
 */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /** Sent as the packed long, as the game does. */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BlockPos decode(ByteBuf buf) {
            return BlockPos.of(buf.readLong());
        }

        @Override
        public void encode(ByteBuf buf, BlockPos pos) {
            buf.writeLong(pos.asLong());
        }
    };

    // Packing: x in the top 26 bits, z in the next 26, y in the low 12.
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.getX(), v.getY(), v.getZ());
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & (1L << XZ_BITS) - 1) << (XZ_BITS + Y_BITS)
                | ((long) z & (1L << XZ_BITS) - 1) << Y_BITS
                | (long) y & (1L << Y_BITS) - 1;
    }

    public static int getX(long packed) {
        return (int) (packed >> (XZ_BITS + Y_BITS));
    }

    public static int getY(long packed) {
        return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
    }

    public static int getZ(long packed) {
        return (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS));
    }

    public static BlockPos of(long packed) {
        return new BlockPos(getX(packed), getY(packed), getZ(packed));
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos containing(Vec3 v) {
        return containing(v.x, v.y, v.z);
    }

    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offset(Vec3i v) {
        return offset(v.getX(), v.getY(), v.getZ());
    }

    public BlockPos subtract(Vec3i v) {
        return offset(-v.getX(), -v.getY(), -v.getZ());
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos above(int n) {
        return relative(Direction.UP, n);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos north() {
        return relative(Direction.NORTH);
    }

    public BlockPos north(int n) {
        return relative(Direction.NORTH, n);
    }

    public BlockPos relative(Direction dir) {
        return relative(dir, 1);
    }

    public BlockPos relative(Direction dir, int n) {
        return offset(dir.getStepX() * n, dir.getStepY() * n, dir.getStepZ() * n);
    }

    /** Turns about the origin: a quarter turn clockwise maps (x, y, z) to (-z, y, x). */
    public BlockPos rotate(Rotation rotation) {
        return switch (rotation) {
            case NONE -> this;
            case CLOCKWISE_90 -> new BlockPos(-getZ(), getY(), getX());
            case CLOCKWISE_180 -> new BlockPos(-getX(), getY(), -getZ());
            case COUNTERCLOCKWISE_90 -> new BlockPos(getZ(), getY(), -getX());
        };
    }

    public BlockPos immutable() {
        return this;
    }

    public MutableBlockPos mutable() {
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        public MutableBlockPos move(Direction dir) {
            return set(getX() + dir.getStepX(), getY() + dir.getStepY(), getZ() + dir.getStepZ());
        }

        @Override
        public BlockPos offset(int dx, int dy, int dz) {
            return super.offset(dx, dy, dz).immutable();
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
