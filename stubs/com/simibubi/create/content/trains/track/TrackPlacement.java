// Stand-in for Create 6 (plain): checks and places a curve between two track ends.
package com.simibubi.create.content.trains.track;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TrackPlacement {

    public static class PlacementInfo {
        public boolean valid;
        /** Lang key of what is wrong, when not valid. */
        @Nullable
        public String message;
        /** The primary connection, held by the first track. */
        @Nullable
        public BezierConnection curve;
        public int requiredTracks;

        PlacementInfo fail(String message) {
            this.message = message;
            return this;
        }
    }

    /**
     * Joins the end selected on the stack (see {@link TrackBlockItem}) to the track at pos2: the
     * curve leaves each end along its axis, towards the other. Places it on the server.
     */
    public static PlacementInfo tryConnect(Level level, Player player, BlockPos pos2, BlockState state2, ItemStack stack,
            boolean girder, boolean maximiseTurn) {
        PlacementInfo info = new PlacementInfo();
        BlockPos pos1 = TrackBlockItem.selectedPos(stack);
        Vec3 axis1 = TrackBlockItem.selectedAxis(stack);
        BlockState state1 = level.getBlockState(pos1);
        if (pos1.equals(pos2) || !(state1.getBlock() instanceof ITrackBlock track1)
                || !(state2.getBlock() instanceof ITrackBlock track2))
            return info.fail("track.second_point");
        Vec3 axis2 = track2.getTrackAxes(level, pos2, state2).get(0);
        if (axis2.dot(Vec3.atLowerCornerOf(pos1.subtract(pos2))) < 0)
            axis2 = axis2.scale(-1);
        Vec3 start1 = track1.getCurveStart(level, pos1, state1, axis1);
        Vec3 start2 = track2.getCurveStart(level, pos2, state2, axis2);
        if (axis1.dot(start2.subtract(start1)) <= 0 || axis2.dot(start1.subtract(start2)) <= 0)
            return info.fail("track.turn_90");
        if (start1.distanceTo(start2) > 32)
            return info.fail("track.too_far");
        Vec3 up = new Vec3(0, 1, 0);
        info.curve = new BezierConnection(Couple.create(pos1, pos2), Couple.create(start1, start2),
                Couple.create(axis1, axis2), Couple.create(up, up), true);
        info.requiredTracks = info.curve.getTrackItemCost();
        if (!player.getAbilities().instabuild && stack.getCount() < info.requiredTracks)
            return info.fail("track.not_enough_tracks");
        info.valid = true;
        if (!level.isClientSide) {
            placeTracks(level, info, false);
            if (!player.getAbilities().instabuild)
                stack.shrink(info.requiredTracks);
        }
        return info;
    }

    /** Gives the first track the curve and the second its secondary. */
    private static void placeTracks(Level level, PlacementInfo info, boolean simulate) {
        if (simulate)
            return;
        BezierConnection curve = info.curve;
        if (level.getBlockEntity(curve.bePositions.getFirst()) instanceof TrackBlockEntity first
                && level.getBlockEntity(curve.bePositions.getSecond()) instanceof TrackBlockEntity second) {
            first.addConnection(curve);
            second.addConnection(curve.secondary());
        }
    }
}
