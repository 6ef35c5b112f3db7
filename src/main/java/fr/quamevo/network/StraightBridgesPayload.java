/*
 * Carries a single NBT compound from server to client, where CNFNetwork routes it to
 * ClientStraightBridges.handle.
 */
package fr.quamevo.network;

import fr.quamevo.QuameVo;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record StraightBridgesPayload(CompoundTag bridges) implements CustomPacketPayload {

    public static final Type<StraightBridgesPayload> TYPE =
            new Type<>(QuameVo.id("straight_bridges"));

    /**
     * The compound-tag codec is mapped directly onto the record, so on the wire the whole payload
     * is just that one tag.
     */
    public static final StreamCodec<ByteBuf, StraightBridgesPayload> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(StraightBridgesPayload::new, StraightBridgesPayload::bridges);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
