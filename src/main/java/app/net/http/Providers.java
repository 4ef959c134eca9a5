package app.net.http;

/** The collectors the security SDK asks for values by code. */
final class Providers {
    private Providers() {
    }

    /** Gives one value; the code, text and object are the asker's arguments. */
    abstract static class Provider {
        protected abstract Object provide(long code, String text, Object arg) throws Throwable;
    }
}
