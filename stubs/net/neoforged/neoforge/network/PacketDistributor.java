// Stand-in for NeoForge 21.1 (plain): sends payloads, looping back in process between server and client.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Each payload goes through its registered stream codec on a netty buffer, then to its handler
 * with the sending server player (to the server) or the local player (to the client).
 */
public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        handle(payload, true, Minecraft.getInstance().player.server);
    }

    /** Kept on the player; handled on the client when the local player plays this one. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.sentPayloads.add(payload);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.server == player) handle(payload, false, local);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(CustomPacketPayload payload, boolean toServer, Player player) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type());
        if (registration == null || registration.toServer() != toServer)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        ByteBuf buf = Unpooled.buffer();
        StreamCodec<? super ByteBuf, T> codec = registration.codec();
        codec.encode(buf, (T) payload);
        T decoded = codec.decode(buf);
        buf.release();
        registration.handler().handle(decoded, () -> player);
    }
}
