package com.lorradex.rpc;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.function.Function;

/** A RequestBuilderApi handed over the plugin bridge: the function that answers its calls on the other side. */
public class RequestBuilderApiProxy implements RequestBuilderApi, Function<Object, Object> {
    public final Function function;

    public RequestBuilderApiProxy(Function function) {
        this.function = function;
    }

    @Override
    public Object apply(Object args) {
        return function.apply(args);
    }

    // Key 0 holds the command code (the interface's members in their order, from 1), the
    // following keys hold its arguments.
    private Object call(int code, Object... args) {
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, code);
        for (int i = 0; i < args.length; i++) {
            ca.put(i + 1, args[i]);
        }
        return function.apply(ca);
    }

    @Override
    public RequestBuilderApi withCacheKey(String cacheKey) {
        call(1, cacheKey);
        return this;
    }

    @Override
    public RequestBuilderApi withRequestTag(String tag) {
        call(2, tag);
        return this;
    }

    @Override
    public RequestBuilderApi withDownloader(Downloader downloader) {
        call(3, downloader);
        return this;
    }

    @Override
    public RequestBuilderApi withScaleType(ImageView.ScaleType scaleType) {
        call(4, scaleType);
        return this;
    }

    @Override
    public RequestBuilderApi withBitmapConfig(Bitmap.Config config) {
        call(5, config);
        return this;
    }

    @Override
    public RequestBuilderApi withWidth(int width) {
        call(6, width);
        return this;
    }

    @Override
    public RequestBuilderApi withHeight(int height) {
        call(7, height);
        return this;
    }

    @Override
    public RequestBuilderApi withPriority(int priority) {
        call(8, priority);
        return this;
    }

    @Override
    public RequestBuilderApi withCallback(ResultCallback callback) {
        call(9, callback);
        return this;
    }

    @Override
    public RequestBuilderApi withSkipMemoryCache(boolean skipMemoryCache) {
        call(10, skipMemoryCache);
        return this;
    }

    @Override
    public RequestBuilderApi withSkipDiskCache(boolean skipDiskCache) {
        call(11, skipDiskCache);
        return this;
    }

    @Override
    public RequestBuilderApi withExecutor(ExecutorService executor) {
        call(12, executor);
        return this;
    }

    @Override
    public RequestBuilderApi withFilePath(String filePath) {
        call(13, filePath);
        return this;
    }

    @Override
    public Request loadWithListenerAndPolicy(ImageCallback listener, int networkPolicy) {
        Object result = call(14, listener, networkPolicy);
        return result instanceof Request ? (Request) result : null;
    }

    @Override
    public Request loadWithListener(ImageCallback listener) {
        Object result = call(15, listener);
        return result instanceof Request ? (Request) result : null;
    }

    @Override
    public Request loadInto(ImageView imageView) {
        Object result = call(16, imageView);
        return result instanceof Request ? (Request) result : null;
    }

    @Override
    public RequestBuilderApi withTransformation(Transformation transformation) {
        call(17, transformation);
        return this;
    }

    @Override
    public RequestBuilderApi withErrorResId(int errorResId) {
        call(18, errorResId);
        return this;
    }

    @Override
    public RequestBuilderApi withTimeout(int timeout) {
        call(19, timeout);
        return this;
    }

    @Override
    public RequestBuilderApi withSynchronous(boolean synchronous) {
        call(20, synchronous);
        return this;
    }

    @Override
    public RequestBuilderApi withRequestInterceptor(RequestInterceptor requestInterceptor) {
        call(21, requestInterceptor);
        return this;
    }

    @Override
    public RequestBuilderApi withLogEnabled(boolean logEnabled) {
        call(22, logEnabled);
        return this;
    }
}
