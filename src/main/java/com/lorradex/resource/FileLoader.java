package com.lorradex.resource;

import com.lorradex.animation.GuideTipData;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a downloaded guide-tip file (JSON) into a GuideTipData on a worker thread. The result or
 * the error goes to the callback given for it, also when the callback comes after the load ended.
 */
public class FileLoader {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public final String path;
    // What the file was fetched for (its source); kept with the load for the callers' logs.
    public final String key;
    private ResultCallback<GuideTipData> success;
    private ResultCallback<Throwable> error;
    private boolean done;
    private GuideTipData result;
    private Throwable failure;

    private FileLoader(String path, String key) {
        this.path = path;
        this.key = key;
    }

    public static FileLoader load(String path, String key) {
        final FileLoader loader = new FileLoader(path, key);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                loader.run();
            }
        });
        return loader;
    }

    private void run() {
        GuideTipData data = null;
        Throwable t = null;
        try {
            data = new GuideTipData(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)));
        } catch (Throwable e) {
            t = e;
        }
        synchronized (this) {
            done = true;
            result = data;
            failure = t;
        }
        deliver();
    }

    public FileLoader onSuccess(ResultCallback<GuideTipData> callback) {
        synchronized (this) {
            success = callback;
        }
        deliver();
        return this;
    }

    public FileLoader onError(ResultCallback<Throwable> callback) {
        synchronized (this) {
            error = callback;
        }
        deliver();
        return this;
    }

    // Each callback is told at most once.
    private void deliver() {
        ResultCallback<GuideTipData> s = null;
        ResultCallback<Throwable> e = null;
        synchronized (this) {
            if (!done) {
                return;
            }
            if (failure == null && success != null) {
                s = success;
                success = null;
            } else if (failure != null && error != null) {
                e = error;
                error = null;
            }
        }
        if (s != null) {
            s.onResult(result);
        }
        if (e != null) {
            e.onResult(failure);
        }
    }
}
