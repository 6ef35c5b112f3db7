// Stand-in for Minecraft 1.21.1 (plain): stream codecs for plain values over netty buffers.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public final class ByteBufCodecs {
    /** An int in 7-bit groups, low group first; the high bit of each byte says more follow. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                if (shift >= 35) throw new IllegalStateException("VarInt too big");
                byte b = buf.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
            }
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            int v = value;
            while ((v & ~0x7F) != 0) {
                buf.writeByte(v & 0x7F | 0x80);
                v >>>= 7;
            }
            buf.writeByte(v);
        }
    };

    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        @Override
        public CompoundTag decode(ByteBuf buf) {
            try {
                // There is no size quota here, and an IOException surfaces as
                // UncheckedIOException, unlike the game, which limits the read to 2 MiB and
                // reports failures as netty DecoderException.
                return NbtIo.read(new ByteBufInputStream(buf));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void encode(ByteBuf buf, CompoundTag tag) {
            try {
                NbtIo.write(tag, new ByteBufOutputStream(buf));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    };
}
