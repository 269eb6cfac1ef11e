// Stand-in for Minecraft, not the real game.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes the binary NBT format: a named root compound, gzip-compressed. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        out.writeByte(10);
        out.writeUTF("");
        writeValue(out, tag);
        out.close();
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        if (in.readByte() != 10) {
            throw new IOException("Root tag must be a compound");
        }
        in.readUTF();
        return (CompoundTag) readValue(in, (byte) 10, accounter, 0);
    }

    private static void writeValue(DataOutput out, Object v) throws IOException {
        switch (v) {
            case Byte b -> out.writeByte(b);
            case Short s -> out.writeShort(s);
            case Integer i -> out.writeInt(i);
            case Long l -> out.writeLong(l);
            case Float f -> out.writeFloat(f);
            case Double d -> out.writeDouble(d);
            case String s -> out.writeUTF(s);
            case byte[] a -> {
                out.writeInt(a.length);
                out.write(a);
            }
            case int[] a -> {
                out.writeInt(a.length);
                for (int x : a) {
                    out.writeInt(x);
                }
            }
            case long[] a -> {
                out.writeInt(a.length);
                for (long x : a) {
                    out.writeLong(x);
                }
            }
            case ListTag list -> {
                byte type = list.isEmpty() ? 0 : Tag.idOf(list.getValue(0));
                out.writeByte(type);
                out.writeInt(list.size());
                for (int i = 0; i < list.size(); i++) {
                    writeValue(out, list.getValue(i));
                }
            }
            case CompoundTag c -> {
                for (String key : c.keySet()) {
                    Object child = c.getValue(key);
                    out.writeByte(Tag.idOf(child));
                    out.writeUTF(key);
                    writeValue(out, child);
                }
                out.writeByte(0);
            }
            default -> throw new IOException("Not an NBT value: " + v);
        }
    }

    private static Object readValue(DataInput in, byte type, NbtAccounter acc, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("NBT nested too deep");
        }
        // Each value read here, nested compounds and lists included, costs a flat 8 bytes, plus
        // the length of its string or array, not the per-type sizes Minecraft's reader charges, so
        // a quota trips at different sizes than in the game.
        acc.accountBytes(8);
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: {
                byte[] a = new byte[length(in, acc, 1)];
                in.readFully(a);
                return a;
            }
            case 8: {
                String s = in.readUTF();
                acc.accountBytes(2L * s.length());
                return s;
            }
            case 9: {
                byte elementType = in.readByte();
                int n = length(in, acc, 8);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) {
                    list.addValue(readValue(in, elementType, acc, depth + 1));
                }
                return list;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    c.putValue(key, readValue(in, t, acc, depth + 1));
                }
                return c;
            }
            case 11: {
                int[] a = new int[length(in, acc, 4)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readInt();
                }
                return a;
            }
            case 12: {
                long[] a = new long[length(in, acc, 8)];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readLong();
                }
                return a;
            }
            default: throw new IOException("Bad NBT type id " + type);
        }
    }

    private static int length(DataInput in, NbtAccounter acc, int elementBytes) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            throw new IOException("Negative NBT length");
        }
        acc.accountBytes((long) n * elementBytes);
        return n;
    }
}
