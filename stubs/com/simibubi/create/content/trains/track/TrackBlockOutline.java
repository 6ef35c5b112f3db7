// Stand-in for Create 6 (plain): the curve point under the crosshair, picked each client tick.
package com.simibubi.create.content.trains.track;

import java.util.HashMap;
import java.util.Map;

import net.createmod.catnip.data.WorldAttached;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TrackBlockOutline {
    /** Client tracks that hold curves, per level. */
    public static final WorldAttached<Map<BlockPos, TrackBlockEntity>> TRACKS_WITH_TURNS =
            new WorldAttached<>(level -> new HashMap<>());

    @Nullable
    public static BezierPointSelection result;

    /**
     * Picks the curve segment nearest along the player's view, within reach and before the block
     * looked at; null when there is none.
     */
    public static void pickCurves() {
        Minecraft mc = Minecraft.getInstance();
        result = null;
        if (mc.player == null || mc.level == null)
            return;
        Vec3 eye = mc.player.getEyePosition();
        Vec3 look = mc.player.getLookAngle();
        double reach = 5;
        if (mc.hitResult != null && mc.hitResult.getType() != HitResult.Type.MISS)
            reach = Math.min(reach, mc.hitResult.getLocation().distanceTo(eye) + .5);
        for (TrackBlockEntity be : TRACKS_WITH_TURNS.get(mc.level).values()) {
            Vec3 origin = Vec3.atLowerCornerOf(be.getBlockPos());
            for (BezierConnection bc : be.getConnections().values()) {
                for (BezierConnection.Segment segment : bc) {
                    Vec3 point = segment.position.add(origin).add(0, .125, 0);
                    double along = point.subtract(eye).dot(look);
                    if (along < 0 || along > reach || point.distanceTo(eye.add(look.scale(along))) > .5)
                        continue;
                    reach = along;
                    result = new BezierPointSelection(be, new BezierTrackPointLocation(bc.getKey()));
                }
            }
        }
    }

    public record BezierPointSelection(TrackBlockEntity blockEntity, BezierTrackPointLocation loc) {
    }
}
