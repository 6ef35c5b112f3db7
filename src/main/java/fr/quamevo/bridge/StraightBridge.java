/*
 * Describes a straight or 45-degree diagonal run of track blocks as an immutable bridge, and
 * traces such a run between two clicked track blocks. trace walks from the first block to the
 * second one block at a time, using axisAlong to check each block and to orient its axis. It
 * collects each block's curve-start points and inserts midpoints, and its Trace result supplies
 * the tracks and points the constructor takes. length and kitCost derive the item price from those
 * points, and write and read map the whole bridge to and from an NBT compound.
 */
package fr.quamevo.bridge;

import com.simibubi.create.content.trains.track.ITrackBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Un pont droit : une suite de sections de voie alignées, en ligne droite
 * ou en diagonale.
 */
public final class StraightBridge {
    /** Nombre maximal de sections de voie. */
    public static final int MAX_BLOCKS = 64;

    /**
     * Identifier handed out by StraightBridgeSavedData.add; the probe bridge built only to price a
     * new bridge uses 0.
     */
    public final int id;
    /** Première voie du pont, origine du repère des points. */
    public final BlockPos origin;
    /** Positions absolues des voies, de la première à la dernière. */
    public final List<BlockPos> tracks;
    /** Points dans le repère d'origine, points intermédiaires compris. */
    public final Vec3[] points;
    /**
     * Material and style; changed only by building a new instance through withData.
     */
    public final BridgeData data;

    /** Cache libre pour le rendu. */
    @Nullable
    public Object renderCache;

    public StraightBridge(int id, BlockPos origin, List<BlockPos> tracks, Vec3[] points, BridgeData data) {
        this.id = id;
        this.origin = origin;
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not
        // reach the bridge; the points array, by contrast, is stored as passed.
        this.tracks = List.copyOf(tracks);
        this.points = points;
        this.data = data;
    }

    /**
     * Keeps id, origin, tracks and the same points array; the new instance starts with a null
     * renderCache.
     */
    public StraightBridge withData(BridgeData data) {
        return new StraightBridge(id, origin, tracks, points, data);
    }

    /**
     * Linear search through the track list, used by StraightBridgeSavedData.at for every lookup.
     */
    public boolean contains(BlockPos pos) {
        return tracks.contains(pos);
    }

    /**
     * Sums the distances between consecutive points, e.g. (0,0,0), (1,0,0), (2,0,0) gives 2; the
     * midpoints trace inserts lie on the segments, so they do not change the total.
     */
    public double length() {
        double length = 0;
        for (int i = 1; i < points.length; i++)
            length += points[i].distanceTo(points[i - 1]);
        return length;
    }

    public int kitCost() {
        // One kit per started 2 blocks of length, never less than 1: length 5 gives ceil(2.5) = 3,
        // and length 0 gives 0, raised to 1.
        return Math.max(1, (int) Math.ceil(length() / 2));
    }

    public static Vec3 lateral(Vec3 tangent) {
        // Rotates the tangent a quarter turn around Y in the horizontal plane, e.g. (0,0,1)
        // becomes (-1,0,0); a vertical or zero tangent leaves an almost zero vector, so it falls
        // back to (1,0,0).
        Vec3 side = new Vec3(-tangent.z, 0, tangent.x);
        return side.lengthSqr() < 1e-8 ? new Vec3(1, 0, 0) : side.normalize();
    }

    /**
     * Résultat d'un tracé : soit la chaîne et son tracé, soit une clé
     * d'erreur de langue.
     */
    public record Trace(@Nullable List<BlockPos> tracks, @Nullable Vec3[] points, @Nullable String error) {
        static Trace fail(String key) {
            // The suffixes used by trace are same, not_track, not_aligned, too_long and gap;
            // tracks and points are null in every failure.
            return new Trace(null, null, "create_new_furnitures.bridge.straight." + key);
        }

        /**
         * Only the success path in trace passes a null error, and it always passes non-null tracks
         * and points, so ok() means both are usable.
         */
        public boolean ok() {
            return error == null;
        }

        @Nullable
        public List<BlockPos> tracks() {
            return tracks;
        }

        @Nullable
        public Vec3[] points() {
            return points;
        }

        @Nullable
        public String error() {
            return error;
        }
    }

    public static Trace trace(BlockGetter level, BlockPos a, BlockPos b) {
        if (a.equals(b))
            return Trace.fail("same");
        BlockState stateA = level.getBlockState(a);
        BlockState stateB = level.getBlockState(b);
        if (!(stateA.getBlock() instanceof ITrackBlock) || !(stateB.getBlock() instanceof ITrackBlock))
            return Trace.fail("not_track");

        // Only X and Z set the direction; a straight run has one zero delta, so dx + dz is the
        // signed length (0,-5 gives 5), and a diagonal needs equal magnitudes (3,-3 gives 3
        // steps).
        int dx = b.getX() - a.getX();
        int dz = b.getZ() - a.getZ();
        int sx = Integer.signum(dx);
        int sz = Integer.signum(dz);
        int steps;
        if (dx == 0 || dz == 0)
            steps = Math.abs(dx + dz);
        else if (Math.abs(dx) == Math.abs(dz))
            steps = Math.abs(dx);
        else
            return Trace.fail("not_aligned");
        // Reached only when X and Z match but Y differs, since equal positions were rejected
        // above.
        if (steps == 0)
            return Trace.fail("not_aligned");
        // steps + 1 blocks are covered, so at most 63 steps are accepted.
        if (steps + 1 > MAX_BLOCKS)
            return Trace.fail("too_long");

        List<BlockPos> tracks = new ArrayList<>();
        List<Vec3> points = new ArrayList<>();
        BlockPos cur = a;
        // Moves one block per step after the first and requires each block to have an axis
        // pointing in the walk direction; a block that fails stops the trace with gap.
        for (int k = 0; k <= steps; k++) {
            if (k > 0) {
                BlockPos next = cur.offset(sx, 0, sz);
                if (axisAlong(level, next, sx, sz) == null)
                    return Trace.fail("gap");
                cur = next;
            }
            BlockState state = level.getBlockState(cur);
            Vec3 axis = axisAlong(level, cur, sx, sz);
            if (axis == null)
                return Trace.fail(k == 0 ? "not_aligned" : "gap");
            // The cast holds because axisAlong returns non-null only for an ITrackBlock.
            ITrackBlock track = (ITrackBlock) state.getBlock();
            // The first block adds both of its ends (the backward end first), and every block adds
            // its forward end, so steps + 2 points result, ordered from a to b.
            if (k == 0)
                points.add(track.getCurveStart(level, cur, state, axis.scale(-1)));
            points.add(track.getCurveStart(level, cur, state, axis));
            tracks.add(cur);
        }
        // When Y differs the walk stays at a's height and ends beside b rather than on it, which
        // is caught here.
        if (!cur.equals(b))
            return Trace.fail("not_aligned");

        // Points become relative to a's lower corner, and a is later stored as the origin; with a
        // midpoint inserted between every pair, n points become 2n - 1, so 2 steps give 4 points
        // and 7 stored ones.
        Vec3 originVec = Vec3.atLowerCornerOf(a);
        List<Vec3> fine = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            Vec3 p = points.get(i).subtract(originVec);
            if (i > 0)
                fine.add(points.get(i - 1).subtract(originVec).add(p).scale(0.5));
            fine.add(p);
        }
        return new Trace(tracks, fine.toArray(Vec3[]::new), null);
    }

    /** Axe de la voie en {@code pos}, orienté selon {@code sx,sz}, ou {@code null} si la voie n'y est pas. */
    @Nullable
    private static Vec3 axisAlong(BlockGetter level, BlockPos pos, int sx, int sz) {
        // Tries each axis of the track and its reverse, keeping the first whose X and Z signs
        // match sx and sz; components are rounded to thousandths first, so a value under 0.0005
        // counts as zero and Y is ignored.
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ITrackBlock track))
            return null;
        for (Vec3 axis : track.getTrackAxes(level, pos, state)) {
            for (int s = -1; s <= 1; s += 2) {
                Vec3 v = axis.scale(s);
                if (Math.signum(Math.round(v.x * 1000)) == sx
                    && Math.signum(Math.round(v.z * 1000)) == sz)
                    return v;
            }
        }
        return null;
    }

    // Sérialisation

    public CompoundTag write() {
        // Keys Id, Origin, Tracks, Points and Bridge are the ones read expects; positions are
        // written as int arrays, which read checks for length 3.
        CompoundTag tag = new CompoundTag();
        tag.putInt("Id", id);
        tag.put("Origin", NbtUtils.writeBlockPos(origin));
        ListTag trackList = new ListTag();
        for (BlockPos pos : tracks)
            trackList.add(NbtUtils.writeBlockPos(pos));
        tag.put("Tracks", trackList);
        ListTag pointList = new ListTag();
        for (Vec3 p : points) {
            CompoundTag pt = new CompoundTag();
            pt.putDouble("X", p.x);
            pt.putDouble("Y", p.y);
            pt.putDouble("Z", p.z);
            pointList.add(pt);
        }
        tag.put("Points", pointList);
        tag.put("Bridge", data.write());
        return tag;
    }

    @Nullable
    public static StraightBridge read(CompoundTag tag) {
        // Without a readable origin the whole entry is discarded.
        BlockPos origin = NbtUtils.readBlockPos(tag, "Origin").orElse(null);
        if (origin == null)
            return null;
        List<BlockPos> tracks = new ArrayList<>();
        // Track entries that are not three-int arrays are skipped silently.
        ListTag trackList = tag.getList("Tracks", Tag.TAG_INT_ARRAY);
        for (int i = 0; i < trackList.size(); i++) {
            int[] xyz = trackList.getIntArray(i);
            if (xyz.length == 3)
                tracks.add(new BlockPos(xyz[0], xyz[1], xyz[2]));
        }
        ListTag pointList = tag.getList("Points", Tag.TAG_COMPOUND);
        Vec3[] points = new Vec3[pointList.size()];
        for (int i = 0; i < points.length; i++) {
            CompoundTag pt = pointList.getCompound(i);
            // Missing coordinates read as 0.0.
            points[i] = new Vec3(pt.getDouble("X"), pt.getDouble("Y"), pt.getDouble("Z"));
        }
        // An entry with no tracks or fewer than two points yields null, and
        // StraightBridgeSavedData.readList drops it; a missing Id reads as 0.
        if (tracks.isEmpty() || points.length < 2)
            return null;
        return new StraightBridge(tag.getInt("Id"), origin, tracks, points,
            BridgeData.read(tag.getCompound("Bridge")));
    }
}
