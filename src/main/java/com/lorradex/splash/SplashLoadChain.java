package com.lorradex.splash;

import com.lorradex.ads.AdCallback;
import com.lorradex.ads.AdLoader;

import java.util.ArrayList;
import java.util.List;

/** Runs splash loaders one after another until one is done; the first one's answer wins. */
public class SplashLoadChain implements AdLoader.Listener {
    public final List<AdLoader> loaders;
    public final AdCallback callback;
    public volatile boolean done;

    public SplashLoadChain(List<AdLoader> loaders, AdCallback callback) {
        this.loaders = new ArrayList<>(loaders);
        this.callback = callback;
    }

    public void start() {
        if (!loaders.isEmpty()) {
            loaders.get(0).load(this);
        }
    }

    @Override
    public AdCallback getCallback() {
        return callback;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public boolean hasNext(AdLoader current) {
        int i = loaders.indexOf(current);
        return i >= 0 && i < loaders.size() - 1;
    }

    @Override
    public void loadNext(AdLoader current) {
        int i = loaders.indexOf(current);
        if (i >= 0 && i < loaders.size() - 1 && !done) {
            loaders.get(i + 1).load(this);
        }
    }
}
