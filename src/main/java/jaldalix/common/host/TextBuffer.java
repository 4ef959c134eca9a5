package jaldalix.common.host;

/** A growing text buffer. */
public final class TextBuffer {
    private final StringBuilder builder;

    public TextBuffer(int capacity) {
        builder = new StringBuilder(capacity);
    }

    public void appendString(String s) {
        builder.append(s == null ? "null" : s);
    }

    public void appendChar(char c) {
        builder.append(c);
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
