package com.lorradex.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs loaders one after another until one handles the load; the chain expires once handled or
 * cancelled, so late answers are dropped.
 */
public class LoaderChain implements AdLoader.Chain {
    public final List<AdLoader> loaders;
    public final AdLoadCallback callback;
    public volatile boolean handled;
    public volatile boolean cancelled;

    public LoaderChain(List<AdLoader> loaders, AdLoadCallback callback) {
        this.loaders = new ArrayList<>(loaders);
        this.callback = callback;
    }

    public void start() {
        if (!loaders.isEmpty()) {
            loaders.get(0).load(this);
        }
    }

    public void cancel() {
        cancelled = true;
        for (AdLoader loader : loaders) {
            loader.cancel(false);
        }
    }

    @Override
    public AdLoadCallback getCallback() {
        return callback;
    }

    @Override
    public boolean isExpired() {
        return handled || cancelled;
    }

    @Override
    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    @Override
    public boolean hasNext(AdLoader current) {
        int i = loaders.indexOf(current);
        return i >= 0 && i < loaders.size() - 1;
    }

    @Override
    public void proceed(AdLoader current) {
        int i = loaders.indexOf(current);
        if (i >= 0 && i < loaders.size() - 1 && !isExpired()) {
            loaders.get(i + 1).load(this);
        }
    }
}
