/*
 * Sends a straight-bridge request from client to server as an action code and two block positions.
 * On arrival, the code and both positions go unchanged to StraightBridgeService.handle, together
 * with the sending player. The codec writes the action as a VarInt, followed by a and then b.
 */
package fr.quamevo.network;

import fr.quamevo.QuameVo;
import fr.quamevo.bridge.StraightBridgeService;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record StraightBridgeActionPayload(
        int action, BlockPos a, BlockPos b) implements CustomPacketPayload {

    /**
     * These are the known values for action, but neither the codec nor handle checks against them,
     * so any int that decodes reaches the service as it is.
     */
    public static final int BUILD = 0;
    public static final int REMOVE = 1;
    public static final int CYCLE_STYLE = 2;

    public static final Type<StraightBridgeActionPayload> TYPE =
            new Type<>(QuameVo.id("straight_bridge_action"));

    public static final StreamCodec<ByteBuf, StraightBridgeActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, StraightBridgeActionPayload::action,
            BlockPos.STREAM_CODEC, StraightBridgeActionPayload::a,
            BlockPos.STREAM_CODEC, StraightBridgeActionPayload::b,
            StraightBridgeActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StraightBridgeActionPayload payload, IPayloadContext context) {
        // Without a ServerPlayer in the context, the request is dropped.
        if (context.player() instanceof ServerPlayer player) {
            StraightBridgeService.handle(player, payload.action(), payload.a(), payload.b());
        }
    }
}
