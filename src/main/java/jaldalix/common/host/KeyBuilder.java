package jaldalix.common.host;

/** Builds preference keys: prefix + key. */
public final class KeyBuilder {
    private KeyBuilder() {
    }

    public static String build(StringBuilder sb, String prefix, String key) {
        sb.setLength(0);
        return sb.append(prefix).append(key).toString();
    }
}
