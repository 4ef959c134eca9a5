package app.net.http;

/** A collected value as it goes back to the asker; a missing value goes as the empty text. */
final class ValueWrapper {
    private ValueWrapper() {
    }

    static Object wrap(Object value) {
        return value == null ? "" : value;
    }
}
