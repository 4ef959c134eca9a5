package com.lorradex.rpc;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;

/**
 * An image request being built (FileSpec.RequestBuilder is the local one): each with* sets an
 * option and gives the builder back; each load* submits the request.
 */
public interface RequestBuilderApi {
    RequestBuilderApi withCacheKey(String cacheKey);

    RequestBuilderApi withRequestTag(String tag);

    RequestBuilderApi withDownloader(Downloader downloader);

    RequestBuilderApi withScaleType(ImageView.ScaleType scaleType);

    RequestBuilderApi withBitmapConfig(Bitmap.Config config);

    RequestBuilderApi withWidth(int width);

    RequestBuilderApi withHeight(int height);

    RequestBuilderApi withPriority(int priority);

    RequestBuilderApi withCallback(ResultCallback callback);

    RequestBuilderApi withSkipMemoryCache(boolean skipMemoryCache);

    RequestBuilderApi withSkipDiskCache(boolean skipDiskCache);

    RequestBuilderApi withExecutor(ExecutorService executor);

    RequestBuilderApi withFilePath(String filePath);

    Request loadWithListenerAndPolicy(ImageCallback listener, int networkPolicy);

    Request loadWithListener(ImageCallback listener);

    Request loadInto(ImageView imageView);

    RequestBuilderApi withTransformation(Transformation transformation);

    RequestBuilderApi withErrorResId(int errorResId);

    RequestBuilderApi withTimeout(int timeout);

    RequestBuilderApi withSynchronous(boolean synchronous);

    RequestBuilderApi withRequestInterceptor(RequestInterceptor requestInterceptor);

    RequestBuilderApi withLogEnabled(boolean logEnabled);
}
