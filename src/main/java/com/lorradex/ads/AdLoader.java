package com.lorradex.ads;

/**
 * One way of loading an ad. Loaders run in a chain: a loader that fails hands on to the next one
 * (hasNext / proceed, or loadNext for splash loaders), and the last failure reaches the callback.
 * A loader implements the form of load its chain calls.
 */
public interface AdLoader {
    /** The chain a loader runs in, as the plain and timeout loaders see it. */
    interface Chain {
        AdLoadCallback getCallback();

        boolean isExpired();

        void setHandled(boolean handled);

        boolean hasNext(AdLoader current);

        void proceed(AdLoader current);
    }

    /** The chain a splash loader runs in. */
    interface Listener {
        AdCallback getCallback();

        boolean isDone();

        void setDone(boolean done);

        boolean hasNext(AdLoader current);

        void loadNext(AdLoader current);
    }

    default boolean load(Chain chain) {
        return false;
    }

    default boolean load(Listener listener) {
        return false;
    }

    default void cancel(boolean executedHead) {
    }

    default void setEnabled(boolean enabled) {
    }
}
