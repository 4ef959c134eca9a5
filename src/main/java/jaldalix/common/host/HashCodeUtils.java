package jaldalix.common.host;

/** Builds hash codes field by field. */
public final class HashCodeUtils {
    public static final int SEED = 17;
    private static final int OFFSET = 37;

    private HashCodeUtils() {
    }

    public static int combineInt(int seed, int value) {
        return seed * OFFSET + value;
    }

    public static int combine(int seed, Object obj) {
        return combineInt(seed, obj != null ? obj.hashCode() : 0);
    }
}
