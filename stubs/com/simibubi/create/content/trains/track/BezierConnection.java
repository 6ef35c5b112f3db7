// Stand-in for Create 6 (plain): a track curve between two track ends, a cubic Bezier curve.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllBlocks;

import java.util.Iterator;
import java.util.function.Function;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Both ends keep a connection: the primary one at the first position, and its secondary, the same
 * curve walked the other way, at the second. Ends and axes are in world coordinates; each axis
 * points from its end into the curve.
 */
public class BezierConnection implements Iterable<BezierConnection.Segment> {
    public Couple<BlockPos> bePositions;
    public Couple<Vec3> starts;
    public Couple<Vec3> axes;
    public Couple<Vec3> normals;
    public boolean primary;
    private double length = -1;

    public BezierConnection(Couple<BlockPos> positions, Couple<Vec3> starts, Couple<Vec3> axes, Couple<Vec3> normals,
            boolean primary) {
        this.bePositions = positions;
        this.starts = starts;
        this.axes = axes;
        this.normals = normals;
        this.primary = primary;
    }

    /** Reads a connection written by {@link #write} at the block entity at localTo. */
    public BezierConnection(CompoundTag compound, BlockPos localTo) {
        this(readCouple(compound.getCompound("Positions"), t -> NbtUtils.readBlockPos((CompoundTag) t, "Pos")
                        .orElseThrow().offset(localTo)),
                readCouple(compound.getCompound("Starts"), t -> readVec(t).add(Vec3.atLowerCornerOf(localTo))),
                readCouple(compound.getCompound("Axes"), BezierConnection::readVec),
                readCouple(compound.getCompound("Normals"), BezierConnection::readVec),
                compound.getByte("Primary") != 0);
    }

    public CompoundTag write(BlockPos localTo) {
        CompoundTag compound = new CompoundTag();
        compound.putByte("Primary", (byte) (primary ? 1 : 0));
        compound.put("Positions", writeCouple(bePositions, p -> {
            CompoundTag tag = new CompoundTag();
            tag.put("Pos", NbtUtils.writeBlockPos(p.subtract(localTo)));
            return tag;
        }));
        compound.put("Starts", writeCouple(starts, v -> writeVec(v.subtract(Vec3.atLowerCornerOf(localTo)))));
        compound.put("Axes", writeCouple(axes, BezierConnection::writeVec));
        compound.put("Normals", writeCouple(normals, BezierConnection::writeVec));
        return compound;
    }

    /** The same curve seen from its other end. */
    public BezierConnection secondary() {
        return new BezierConnection(bePositions.swap(), starts.swap(), axes.swap(), normals.swap(), !primary);
    }

    @Override
    public BezierConnection clone() {
        return new BezierConnection(bePositions, starts, axes, normals, primary);
    }

    /** The block entity at the other end. */
    public BlockPos getKey() {
        return bePositions.getSecond();
    }

    public boolean isPrimary() {
        return primary;
    }

    /** Length along the curve, in blocks. */
    public double getLength() {
        if (length < 0) {
            length = 0;
            Vec3 previous = getPosition(0);
            for (int i = 1; i <= 64; i++) {
                Vec3 next = getPosition(i / 64.0);
                length += next.distanceTo(previous);
                previous = next;
            }
        }
        return length;
    }

    /** Two segments per block of length, at least one. */
    public int getSegmentCount() {
        return Math.max(1, (int) (getLength() * 2));
    }

    /** The point at t from 0 (first end) to 1 (second end), in world coordinates. */
    public Vec3 getPosition(double t) {
        Vec3[] p = controlPoints();
        double u = 1 - t;
        return p[0].scale(u * u * u).add(p[1].scale(3 * u * u * t)).add(p[2].scale(3 * u * t * t)).add(p[3].scale(t * t * t));
    }

    private Vec3 getDerivative(double t) {
        Vec3[] p = controlPoints();
        double u = 1 - t;
        return p[1].subtract(p[0]).scale(3 * u * u).add(p[2].subtract(p[1]).scale(6 * u * t))
                .add(p[3].subtract(p[2]).scale(3 * t * t));
    }

    /** Ends, and handles a third of the way between the ends along each axis. */
    private Vec3[] controlPoints() {
        Vec3 a = starts.getFirst();
        Vec3 b = starts.getSecond();
        double handle = a.distanceTo(b) / 3;
        return new Vec3[] {a, a.add(axes.getFirst().normalize().scale(handle)),
                b.add(axes.getSecond().normalize().scale(handle)), b};
    }

    /** Track items the curve is made of: one per two segments. */
    public int getTrackItemCost() {
        return (getSegmentCount() + 1) / 2;
    }

    /** Drops the curve's tracks along it, if block drops are on. */
    public void spawnItems(Level level) {
        if (!level.isClientSide && level.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS)) {
            Vec3 origin = Vec3.atLowerCornerOf(bePositions.getFirst());
            for (Segment segment : this) {
                if (segment.index % 2 != 0 || segment.index == getSegmentCount())
                    continue;
                Vec3 v = segment.position.add(origin);
                ItemEntity entity = new ItemEntity(level, v.x, v.y, v.z, AllBlocks.TRACK.asStack());
                entity.setDefaultPickUpDelay();
                level.addFreshEntity(entity);
            }
        }
    }

    public void addItemsToPlayer(Player player) {
        for (int tracks = getTrackItemCost(); tracks > 0; tracks -= 64) {
            ItemStack stack = AllBlocks.TRACK.asStack();
            stack.setCount(Math.min(64, tracks));
            player.getInventory().placeItemBackInInventory(stack);
        }
    }

    /** Segments 0 to getSegmentCount(), evenly spaced in t. */
    @Override
    public Iterator<Segment> iterator() {
        int count = getSegmentCount();
        Vec3 origin = Vec3.atLowerCornerOf(bePositions.getFirst());
        return new Iterator<>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index <= count;
            }

            @Override
            public Segment next() {
                double t = index / (double) count;
                Segment segment = new Segment();
                segment.index = index++;
                segment.position = getPosition(t).subtract(origin);
                segment.derivative = getDerivative(t).normalize();
                segment.faceNormal = normals.getFirst().scale(1 - t).add(normals.getSecond().scale(t)).normalize();
                segment.normal = segment.faceNormal.cross(segment.derivative).normalize();
                return segment;
            }
        };
    }

    /** A sample of the curve: position relative to the first block entity, direction, up and side. */
    public static class Segment {
        public int index;
        public Vec3 position;
        public Vec3 derivative;
        public Vec3 faceNormal;
        public Vec3 normal;
    }

    private static <T> CompoundTag writeCouple(Couple<T> couple, Function<T, Tag> writer) {
        CompoundTag tag = new CompoundTag();
        tag.put("First", writer.apply(couple.getFirst()));
        tag.put("Second", writer.apply(couple.getSecond()));
        return tag;
    }

    private static <T> Couple<T> readCouple(CompoundTag tag, Function<Tag, T> reader) {
        return Couple.create(reader.apply(tag.get("First")), reader.apply(tag.get("Second")));
    }

    private static CompoundTag writeVec(Vec3 v) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("X", v.x);
        tag.putDouble("Y", v.y);
        tag.putDouble("Z", v.z);
        return tag;
    }

    private static Vec3 readVec(Tag tag) {
        CompoundTag c = (CompoundTag) tag;
        return new Vec3(c.getDouble("X"), c.getDouble("Y"), c.getDouble("Z"));
    }
}
