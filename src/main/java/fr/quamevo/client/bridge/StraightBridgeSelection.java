package fr.quamevo.client.bridge;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockOutline;
import com.simibubi.create.content.trains.track.TrackTargetingBehaviour;

import fr.quamevo.bridge.BridgeKitItem;
import fr.quamevo.bridge.StraightBridge;
import fr.quamevo.network.StraightBridgeActionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Two-click selection of a straight bridge between two tracks.
 *
 * <p>With the bridge kit in hand, clicking a track starts a selection and clicking a second one asks the server
 * to build a bridge between them. Clicking the first track again, or shift-clicking, cancels. Clicking a bridged
 * rail with a wrench (without shift) asks the server for the bridge's next style.
 *
 * <p>Selected tracks are highlighted with Create's station track overlay.
 */
public final class StraightBridgeSelection {

    /** The first track of the current selection. */
    @Nullable private static BlockPos first;

    /** Tracks to highlight: the selection itself, or the line it would run along. */
    private static List<BlockPos> highlighted = List.of();

    private StraightBridgeSelection() {}

    // ---- input -------------------------------------------------------------------------------------

    /**
     * Handle a click on the world. Returns whether the click was consumed.
     */
    public static boolean onClick(final InputEvent.InteractionKeyMappingTriggered event, final LocalPlayer player) {
        if (TrackBlockOutline.result != null) return false; // hovering a curved connection, left to Create

        final BlockPos pos = hoveredTrack();
        final boolean kit = player.getMainHandItem().getItem() instanceof BridgeKitItem;
        final boolean wrench = player.getMainHandItem().is(AllItems.WRENCH.get());

        if (pos == null) {
            // Shift-clicking away from any track with the kit out cancels a running selection.
            if (kit && first != null && player.isShiftKeyDown()) {
                cancel(player);
                return true;
            }
            return false;
        }

        final StraightBridge existing = ClientStraightBridges.at(pos);

        // Wrench without shift on a bridged rail cycles the bridge's style.
        if (wrench) {
            if (existing != null && !player.isShiftKeyDown()) {
                send(StraightBridgeActionPayload.CYCLE_STYLE, pos, pos);
                return true;
            }
            // Otherwise the wrench keeps its normal behaviour.
            return false;
        }

        // Other items leave the click to vanilla and Create.
        if (!kit) return false;

        // Any shift-click on a track with the kit is consumed, even when there is no selection and
        // no bridge.
        if (player.isShiftKeyDown()) {
            if (first != null) {
                cancel(player);
            } else if (existing != null) {
                // No selection going on, but a bridge under the cursor.
                send(StraightBridgeActionPayload.REMOVE, pos, pos);
            }
            return true;
        }

        if (first == null) {
            first = pos;
            player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.straight.first")
                    .withStyle(ChatFormatting.GREEN), true);
            return true;
        }

        if (first.equals(pos)) {
            cancel(player);
            return true;
        }

        // Reject a second track that cannot make a bridge before asking the server.
        final StraightBridge.Trace trace = StraightBridge.trace(player.level(), first, pos);
        if (!trace.ok()) {
            player.displayClientMessage(Component.translatable(trace.error())
                    .withStyle(ChatFormatting.RED), true);
            return true;
        }

        // The selection is cleared right away, without waiting for the server's reply.
        send(StraightBridgeActionPayload.BUILD, first, pos);
        first = null;
        highlighted = List.of();
        return true;
    }

    private static void cancel(final LocalPlayer player) {
        first = null;
        highlighted = List.of();
        player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.straight.cancelled")
                .withStyle(ChatFormatting.GRAY), true);
    }

    private static void send(final int action, final BlockPos a, final BlockPos b) {
        PacketDistributor.sendToServer(new StraightBridgeActionPayload(action, a, b));
    }

    /** The track block under the crosshair, or null. */
    @Nullable
    private static BlockPos hoveredTrack() {
        final Minecraft mc = Minecraft.getInstance();
        // The hit result can be null or a miss, and only a block hit has a position worth testing.
        if (mc.level != null && mc.hitResult instanceof final BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK) {
            final BlockPos pos = hit.getBlockPos();
            // Any track block counts, straight or not.
            return mc.level.getBlockState(pos).getBlock() instanceof ITrackBlock ? pos : null;
        }
        return null;
    }

    // ---- highlight ---------------------------------------------------------------------------------

    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        final LocalPlayer player = mc.player;
        // Leaving the world drops the selection, so it does not carry over to the next one.
        if (player == null || mc.level == null) {
            first = null;
            highlighted = List.of();
            return;
        }

        final boolean kit = player.getMainHandItem().getItem() instanceof BridgeKitItem;
        if (!kit) {
            // Putting the kit away drops the selection.
            first = null;
            highlighted = List.of();
            return;
        }

        final List<BlockPos> out = new ArrayList<>();
        // The hover is ignored while Create outlines a curve, matching the early return in
        // onClick.
        final BlockPos hovered = TrackBlockOutline.result == null ? hoveredTrack() : null;

        if (first != null) {
            // If the first track has been broken, the selection is dropped silently. Nothing is
            // highlighted this tick.
            if (!(mc.level.getBlockState(first).getBlock() instanceof ITrackBlock)) {
                first = null;
            } else {
                // A hovered second track that would make a valid bridge lights the whole run; otherwise only
                // the first track is highlighted.
                final StraightBridge.Trace trace = hovered != null && !hovered.equals(first)
                        ? StraightBridge.trace(mc.level, first, hovered) : null;
                if (trace != null && trace.ok()) {
                    out.addAll(trace.tracks());
                } else {
                    out.add(first);
                }
            }
        } else if (hovered != null) {
            out.add(hovered);
        }

        // A fresh list is built each tick, so the renderer never sees a partly filled one.
        highlighted = out;
    }

    public static void onRenderLevel(final RenderLevelStageEvent event) {
        // Nothing selected or hovered means nothing to draw.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES || highlighted.isEmpty()) return;

        final Minecraft mc = Minecraft.getInstance();
        final ClientLevel level = mc.level;
        if (level == null) return;

        final PoseStack ms = event.getPoseStack();
        final Vec3 camera = event.getCamera().getPosition();
        final MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();

        for (final BlockPos pos : highlighted) {
            ms.pushPose();
            ms.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            TrackTargetingBehaviour.render(level, pos, Direction.AxisDirection.POSITIVE, null, ms, buffers,
                    LevelRenderer.getLightColor(level, pos), OverlayTexture.NO_OVERLAY,
                    TrackTargetingBehaviour.RenderedTrackOverlayType.STATION, 1.0625f);
            ms.popPose();
        }
        // Flushes the overlays drawn above in this frame.
        buffers.endBatch(RenderType.cutoutMipped());
    }
}
