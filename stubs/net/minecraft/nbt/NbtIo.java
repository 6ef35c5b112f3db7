// Stand-in for Minecraft 1.21.1 (plain): NBT binary reading and writing.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    /** Writes a compound as an unnamed root (type id, then payload). */
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // The root is written with no name here, unlike the game, which writes an empty name
        // string after the type id. Files in the game's format therefore do not read back here,
        // nor the reverse.
        out.writeByte(Tag.TAG_COMPOUND);
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, got " + type);
        return (CompoundTag) readPayload(type, in);
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE:
                return new NumericTag(type, in.readByte());
            case Tag.TAG_INT:
                return new NumericTag(type, in.readInt());
            case Tag.TAG_LONG:
                return new NumericTag(type, in.readLong());
            case Tag.TAG_DOUBLE:
                return new NumericTag(type, in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elementType, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(t, in));
                }
                return compound;
            }
            default:
                // Short, float, byte array and long array tags are not supported here and fail.
                // There is also no size quota, unlike the game's NbtAccounter.
                throw new IOException("Unknown tag type " + type);
        }
    }
}
