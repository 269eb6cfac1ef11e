// Stand-in for Minecraft, not the real game.
package net.minecraft.nbt;

/**
 * A container tag: CompoundTag or ListTag. Inside them the stand-in keeps plain values as boxed
 * Java values (Byte, Short, Integer, Long, Float, Double, String, byte[], int[], long[]).
 */
public interface Tag {
    /** The NBT type id (10 compound, 9 list). */
    byte getId();

    Tag copy();

    /** The NBT type id of a value held in a compound or list. */
    static byte idOf(Object v) {
        return switch (v) {
            case Byte b -> 1;
            case Short s -> 2;
            case Integer i -> 3;
            case Long l -> 4;
            case Float f -> 5;
            case Double d -> 6;
            case byte[] a -> 7;
            case String s -> 8;
            case Tag t -> t.getId();
            case int[] a -> 11;
            case long[] a -> 12;
            default -> throw new IllegalArgumentException("Not an NBT value: " + v);
        };
    }

    /** A value as SNBT text. */
    static String snbt(Object v) {
        return switch (v) {
            case Byte b -> b + "b";
            case Short s -> s + "s";
            case Long l -> l + "L";
            case Float f -> f + "f";
            case Double d -> d + "d";
            case String s -> "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            case byte[] a -> java.util.Arrays.toString(a).replace("[", "[B;");
            case int[] a -> java.util.Arrays.toString(a).replace("[", "[I;");
            case long[] a -> java.util.Arrays.toString(a).replace("[", "[L;");
            default -> String.valueOf(v);
        };
    }

    /** Equality of two values (arrays by content, compounds regardless of key order). */
    static boolean valueEquals(Object a, Object b) {
        return switch (a) {
            case byte[] x -> b instanceof byte[] y && java.util.Arrays.equals(x, y);
            case int[] x -> b instanceof int[] y && java.util.Arrays.equals(x, y);
            case long[] x -> b instanceof long[] y && java.util.Arrays.equals(x, y);
            default -> a.equals(b);
        };
    }

    /** A hash that agrees with valueEquals. */
    static int valueHash(Object v) {
        return switch (v) {
            case byte[] x -> java.util.Arrays.hashCode(x);
            case int[] x -> java.util.Arrays.hashCode(x);
            case long[] x -> java.util.Arrays.hashCode(x);
            default -> v.hashCode();
        };
    }

    /** A copy of a value (tags and arrays are copied deeply). */
    static Object copyOf(Object v) {
        return switch (v) {
            case Tag t -> t.copy();
            case byte[] a -> a.clone();
            case int[] a -> a.clone();
            case long[] a -> a.clone();
            default -> v;
        };
    }
}
