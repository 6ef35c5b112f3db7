/*
 * Turns main-hand use clicks made with a bridge kit or a Create wrench into bridge actions on the
 * client. With no track curve under the outline, the click goes to straight-bridge selection.
 * Otherwise a payload naming the track block and curve target goes to the server. Handled clicks
 * swing the hand and are cancelled.
 */
package fr.quamevo.client.bridge;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackBlockOutline;

import fr.quamevo.bridge.BridgeHolder;
import fr.quamevo.bridge.BridgeKitItem;
import fr.quamevo.network.ApplyBridgePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class BridgeClientInput {

    private BridgeClientInput() {}

    /** With a bridge kit or wrench: straight-bridge selection when no track curve is targeted, bridge apply/remove otherwise. */
    public static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
        // Only use clicks with the main hand are handled; all other key-mapping triggers pass
        // through untouched.
        if (!event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !player.getAbilities().mayBuild) {
            return;
        }
        boolean kit = player.getMainHandItem().getItem() instanceof BridgeKitItem;
        boolean wrench = player.getMainHandItem().is(AllItems.WRENCH.get());
        if (!kit && !wrench) {
            return;
        }
        TrackBlockOutline.BezierPointSelection result = TrackBlockOutline.result;
        if (result == null) {
            if (StraightBridgeSelection.onClick(event, player)) {
                event.setSwingHand(true);
                event.setCanceled(true);
            }
            return;
        }
        // A wrench acts only when the player is not sneaking and either end of the curve already
        // has a bridge, leaving normal wrench use intact.
        if (wrench) {
            BezierConnection bc = result.blockEntity().getConnections().get(result.loc().curveTarget());
            if (bc == null || player.isShiftKeyDown()
                    || (BridgeHolder.get(bc) == null && BridgeHolder.get(otherSide(result)) == null)) {
                return; // plain wrench use on a track without a bridge
            }
        }
        PacketDistributor.sendToServer(new ApplyBridgePayload(
                result.blockEntity().getBlockPos(), result.loc().curveTarget()));
        event.setSwingHand(true);
        event.setCanceled(true);
    }

    /**
     * Reads the same curve from its far end: the track block at the curve target and its
     * connection back to the selected block, or null when that block is not a track.
     */
    private static BezierConnection otherSide(TrackBlockOutline.BezierPointSelection result) {
        ClientLevel level = Minecraft.getInstance().level;
        return level != null && level.getBlockEntity(result.loc().curveTarget()) instanceof TrackBlockEntity other
                ? other.getConnections().get(result.blockEntity().getBlockPos())
                : null;
    }
}
