// Stand-in for Create 6 (plain): the marker drawn on a track targeted by a station, signal or observer.
package com.simibubi.create.content.trains.track;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;

import org.jetbrains.annotations.Nullable;

public class TrackTargetingBehaviour {

    public enum RenderedTrackOverlayType {
        STATION
    }

    /** Draws the marker (a placeholder quad) at the pose, which stands at the track block. */
    public static void render(LevelAccessor level, BlockPos pos, Direction.AxisDirection direction,
            @Nullable BezierTrackPointLocation bezier, PoseStack ms, MultiBufferSource buffer, int light, int overlay,
            RenderedTrackOverlayType type, float scale) {
        ms.pushPose();
        ms.scale(scale, scale, scale);
        new SuperByteBuffer().light(light).overlay(overlay).renderInto(ms, buffer.getBuffer(RenderType.cutoutMipped()));
        ms.popPose();
    }
}
