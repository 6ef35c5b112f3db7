/*
 * Carries two block positions from client to server and, when one arrives, passes them with the
 * sending player to BridgeService.handleCurveClick. It is the client's way of reporting a click on
 * a track curve. CNFNetwork registers it as a client-to-server payload with handle as its
 * receiver.
 */
package fr.quamevo.network;

import fr.quamevo.QuameVo;
import fr.quamevo.bridge.BridgeService;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Clic du client sur une courbe de voie, transmis au serveur pour y poser un pont. */
public record ApplyBridgePayload(BlockPos bePos, BlockPos target) implements CustomPacketPayload {

    public static final Type<ApplyBridgePayload> TYPE =
            new Type<>(QuameVo.id("apply_bridge"));

    /**
     * The codec writes bePos and then target, so the record's component order is also the order on
     * the wire.
     */
    public static final StreamCodec<ByteBuf, ApplyBridgePayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ApplyBridgePayload::bePos,
            BlockPos.STREAM_CODEC, ApplyBridgePayload::target,
            ApplyBridgePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ApplyBridgePayload payload, IPayloadContext context) {
        // The call is skipped when the context has no ServerPlayer, so the service only receives
        // server-side players.
        if (context.player() instanceof ServerPlayer player) {
            BridgeService.handleCurveClick(player, payload.bePos(), payload.target());
        }
    }
}
