/*
 * Builds and runs one image load request: RequestBuilder collects options through chained setters,
 * and loadWithListener or loadInto copies them into a new FileSpec and starts it at once. Each
 * request holds a queue of Task steps, seeded with a CompletionTask, which execute drains in order
 * on the calling thread when synchronous, otherwise on the builder's executor or the provider's.
 * Steps receive the request itself, so they share its fields and can add steps through enqueue
 * until cancel sets the volatile flag. Results and failures pass through ListenerProxy, which may
 * set the bitmap on a weakly held ImageView and move the callback to the main thread.
 */
package com.lorradex.gxb;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lorradex.cp.Keep;
import com.lorradex.dl.DownloaderFactory;
import com.lorradex.rpc.DiskCache;
import com.lorradex.rpc.Downloader;
import com.lorradex.rpc.ImageCallback;
import com.lorradex.rpc.ImageResponse;
import com.lorradex.rpc.Request;
import com.lorradex.rpc.RequestBuilderApi;
import com.lorradex.rpc.RequestInterceptor;
import com.lorradex.rpc.ResultCallback;
import com.lorradex.rpc.Transformation;
import com.app.storage.Logger2;
import com.lorradex.war.CompletionTask;
import com.lorradex.war.ErrorEvent;
import com.lorradex.war.Task;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

@Keep(value = {0, 1, 790, 8})
public final class FileSpec implements Request {

    // Null until setDiskCache is called; the builder has no option for it.
    public DiskCache diskCache;

    public boolean logEnabled;
    public RequestInterceptor requestInterceptor;
    public boolean synchronous;
    // Executor named on the builder; when set it takes precedence over the executorProvider's
    // executor in execute.
    public ExecutorService executor;
    public int errorResId;
    public int timeout;
    public Transformation transformation;
    // Required: execute fails the request with code 1005 and runs no step when this is null.
    public ExecutorProvider executorProvider;
    public boolean skipDiskCache;
    public boolean skipMemoryCache;
    public String requestTag;
    public Downloader downloader;
    public ResultCallback callback;
    public int networkPolicy;
    public int priority;
    public int height;
    public int width;
    public Bitmap.Config bitmapConfig;
    public ImageView.ScaleType scaleType;
    // Filled from the builder's request tag, not its cache key, and stays null when that tag is
    // empty.
    public String cacheKey;
    // The constructor sets this to a ListenerProxy even when the builder had no listener; the
    // proxy checks its own delegate for null.
    public ImageCallback listener;
    // Held weakly so a pending request does not keep a discarded view alive; get() may return null
    // in any callback.
    public WeakReference<ImageView> targetView;
    // Takes the builder's cache key value.
    public String uri;
    public ImageEngine engine;
    public int retries;
    public boolean enabled = true;
    // Volatile because cancel may run on a different thread from the loop in execute, which reads
    // it before each step.
    public volatile boolean canceled;
    public boolean progressive;
    // Set only when execute submits to an executor; it stays null for synchronous runs, and cancel
    // then returns true without interrupting anything.
    public Future<?> pendingTask;
    // Created per request and bound to the main looper, so posted work runs on the UI thread
    // whatever thread delivers the result.
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Copies the builder's fields into this request, so later changes to the builder do not reach
    // a request already built.
    private FileSpec(RequestBuilder requestBuilder) {
        this.uri = RequestBuilder.getCacheKey(requestBuilder);
        this.listener = new ListenerProxy(RequestBuilder.getListener(requestBuilder));
        // Must be assigned before the tag block below, because setRequestTag writes the tag onto
        // this view.
        this.targetView = new WeakReference<>(RequestBuilder.getTargetView(requestBuilder));
        this.scaleType = RequestBuilder.getScaleType(requestBuilder);
        this.bitmapConfig = RequestBuilder.getBitmapConfig(requestBuilder);
        this.width = RequestBuilder.getWidth(requestBuilder);
        this.height = RequestBuilder.getHeight(requestBuilder);
        this.priority = RequestBuilder.getPriority(requestBuilder);
        this.networkPolicy = RequestBuilder.getNetworkPolicy(requestBuilder);
        this.callback = RequestBuilder.getCallbackOf(requestBuilder);
        this.downloader = resolveDownloader(requestBuilder);
        // An empty or null tag skips both assignments, leaving requestTag and cacheKey null and
        // making isTagMatching false for this request.
        if (!TextUtils.isEmpty(RequestBuilder.getRequestTag(requestBuilder))) {
            setRequestTag(RequestBuilder.getRequestTag(requestBuilder));
            setCacheKey(RequestBuilder.getRequestTag(requestBuilder));
        }
        this.skipMemoryCache = RequestBuilder.isSkipMemoryCache(requestBuilder);
        this.skipDiskCache = RequestBuilder.isSkipDiskCache(requestBuilder);
        this.executorProvider = RequestBuilder.getExecutorProvider(requestBuilder);
        this.transformation = RequestBuilder.getTransformation(requestBuilder);
        this.timeout = RequestBuilder.getTimeout(requestBuilder);
        this.errorResId = RequestBuilder.getErrorResId(requestBuilder);
        this.executor = RequestBuilder.getExecutor(requestBuilder);
        this.progressive = RequestBuilder.isProgressive(requestBuilder);
        this.synchronous = RequestBuilder.isSynchronous(requestBuilder);
        this.requestInterceptor = RequestBuilder.getRequestInterceptor(requestBuilder);
        this.logEnabled = RequestBuilder.isLogEnabled(requestBuilder);

        // pendingRequests is declared further down, but Java runs field initializers before the
        // constructor body, so the queue exists here and the CompletionTask becomes the first
        // step.
        pendingRequests.add(new CompletionTask());
    }

    // Picks the downloader in a fixed order: the builder's explicit downloader, then one built
    // over the builder's file path, then the default. Example: no downloader and filePath "/a/b"
    // gives DownloaderFactory.create(new File("/a/b")), while an empty path falls through to
    // createDefault.
    private Downloader resolveDownloader(RequestBuilder requestBuilder) {
        if (RequestBuilder.getDownloader(requestBuilder) != null) {
            return RequestBuilder.getDownloader(requestBuilder);
        } else if (!TextUtils.isEmpty(RequestBuilder.getFilePath(requestBuilder))) {
            return DownloaderFactory.create(new File(RequestBuilder.getFilePath(requestBuilder)));
        } else {
            return DownloaderFactory.createDefault();
        }
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public ImageCallback getListener() {
        return listener;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public String getRequestTag() {
        return requestTag;
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    // Stores the tag on the view under a fixed key before keeping it here; a newer request for the
    // same view overwrites that view tag, so an older request's isTagMatching then fails and it
    // does not set its stale bitmap.
    public void setRequestTag(String requestTag) {
        if (targetView != null && targetView.get() != null) {
            targetView.get().setTag(1094453505, requestTag);
        }
        this.requestTag = requestTag;
    }


    @Override
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getConfig() {
        return bitmapConfig;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    public void setEnabled(boolean pEnabled) {
        this.enabled = pEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public void setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public ImageEngine getEngine() {
        return this.engine;
    }

    public void setEngine(ImageEngine engine) {
        this.engine = engine;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    // Adds a step to the queue the running loop drains; once canceled it returns false and accepts
    // nothing, otherwise it returns the queue's add result.
    public boolean enqueue(Task r) {
        if (canceled) {
            return false;
        }
        return pendingRequests.add(r);
    }

    public boolean isProgressive() {
        return this.progressive;
    }

    public RequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    // A thread-safe queue because steps may be added through enqueue while a worker thread polls
    // it; notifyError clears it.
    public Queue<Task> pendingRequests = new LinkedBlockingQueue<>();

    // Builds one runnable that drains the queue, then runs it inline when synchronous or submits
    // it; the provider's executor is fetched only when executor is null. Exceptions during setup
    // are logged and swallowed, and this request is returned either way.
    private Request execute() {
        try {
            if (executorProvider == null) {
                if (listener != null) {
                    listener.onFailure(1005, "not init !", null);
                }
                return this;
            }
            final ExecutorService fallbackExecutor =  executor != null ? null : executorProvider.getExecutor();

            // runs the queued steps in order until the queue is empty or the request is canceled
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag is checked before each poll, so a cancel stops the run before
                        // the next step; a step already running finishes unless it reacts to the
                        // interrupt from cancel.
                        while (!isCanceled(FileSpec.this)) {
                            Task step = pendingRequests.poll();
                            // An empty queue ends the run normally with no extra callback.
                            if (step == null) {
                                break;
                            }
                            if (getCallback(FileSpec.this) != null) {
                                getCallback(FileSpec.this).onStepStart(step.getName(), FileSpec.this);
                            }
                            step.run(FileSpec.this);
                            if (getCallback(FileSpec.this) != null) {
                                getCallback(FileSpec.this).onStepEnd(step.getName(), FileSpec.this);
                            }
                        }

                        // A cancel seen after the loop reports error 1003 through an ErrorEvent
                        // and empties the queue.
                        if (isCanceled(FileSpec.this)) {
                            FileSpec.dispatchError(FileSpec.this, 1003, "canceled", null);
                        }
                    } catch (Throwable e) {
                        // Any throwable from a step or callback reports 2000 with its message and
                        // drops the remaining steps, then sends onStepEnd named "exception" when a
                        // callback is set, so the callback still sees an end.
                        FileSpec.dispatchError(FileSpec.this, 2000, e.getMessage(), e);
                        if (getCallback(FileSpec.this) != null) {
                            getCallback(FileSpec.this).onStepEnd("exception", FileSpec.this);
                        }
                    }

                }
            };

            // Synchronous mode runs every step on the calling thread before execute returns, and
            // pendingTask stays null.
            if (synchronous) {
                task.run();
            } else {
                if (executor != null) {
                    pendingTask = executor.submit(task);
                } else if (fallbackExecutor != null) {
                    pendingTask = fallbackExecutor.submit(task);
                }
            }
        } catch (Exception e) {
            Logger2.error("ImageRequest", e.getMessage());
        }
        return this;
    }

    // Runs an ErrorEvent against this request, then clears the queue so no queued step runs after
    // an error.
    private void notifyError(int errorCode, String message, Throwable throwable) {
        new ErrorEvent(errorCode, message, throwable).run(this);
        pendingRequests.clear();
    }

    // Sets the flag first so the loop and enqueue see it, then interrupts the submitted task; the
    // result is the future's cancel result, or true when nothing was submitted.
    @Override
    public boolean cancel() {
        canceled = true;
        if (pendingTask != null) {
            return pendingTask.cancel(true);
        }
        return true;
    }

    // Same value as getCacheKey, which holds the request tag.
    public String getCacheKeyAlias() {
        return getCacheKey();
    }

    // Wraps the caller's listener: it may show the bitmap on the target view, applies the
    // transformation, and chooses which thread delivers callbacks based on networkPolicy.
    @Keep(value = {0, 1, 790, 546})
    private class ListenerProxy implements ImageCallback {

        // May be null when the builder had no listener; every call checks it first.
        public ImageCallback delegate;

        public ListenerProxy(ImageCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(final ImageResponse imageResponse) {
            // Read once; null when no view was given or the view was collected.
            final ImageView imageView = targetView.get();

            // The view is updated only when it still exists, priority is not 3, its tag equals
            // this request's tag and the result is a Bitmap; a failed test skips only the view
            // update, not the listener call below.
            if (imageView != null && getPriorityOf(FileSpec.this) != 3 && isTagMatching(imageView) &&
                    imageResponse.getResult() instanceof Bitmap) {
                final Bitmap bitmap = (Bitmap) imageResponse.getResult();
                // setImageBitmap must run on the UI thread, so the call is posted to the main
                // handler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }

            // a transformed bitmap replaces the result
            try {
                // A transformation error is swallowed and a null transformed bitmap keeps the
                // original, so the delegate still receives a response.
                if (getTransformation(FileSpec.this) != null && imageResponse.getResult() instanceof Bitmap) {
                    Bitmap bitmap = getTransformation(FileSpec.this).transform((Bitmap) imageResponse.getResult());
                    if (bitmap != null) {
                        imageResponse.setResult(bitmap);
                    }
                }
            } catch (Throwable e) {

            }

            // Policy 5, the builder default, delivers success at the front of the main queue; any
            // other policy calls the delegate directly on the current thread.
            if (getNetworkPolicy(FileSpec.this) == 5) {
                mainHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onSuccess(imageResponse);
                        }
                    }
                });

            } else if (delegate != null) {
                delegate.onSuccess(imageResponse);
            }
        }

        // Requires a non-null view tag equal to requestTag; with no request tag set, requestTag is
        // null and this returns false.
        private boolean isTagMatching(ImageView imageView) {
            if (imageView != null) {
                Object tag = imageView.getTag(1094453505);
                return tag != null && tag.equals(getRequestTag(FileSpec.this));
            }
            return false;
        }

        @Override
        public void onFailure(final int errCode, final String errMsg, final Throwable throwable) {

            // Policy 5 posts the failure to the main thread in normal order, unlike success, which
            // goes to the front; other policies call the delegate on the current thread.
            if (getNetworkPolicy(FileSpec.this) == 5) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onFailure(errCode, errMsg, throwable);
                        }
                    }
                });
            } else if (delegate != null) {
                delegate.onFailure(errCode, errMsg, throwable);
            }
        }

    }

    // Collects options through chained calls; each load method builds and starts a new request
    // from the current fields, so one builder can start several requests.
    @Keep(value = {0, 1, 790, 782})
    public static class RequestBuilder implements RequestBuilderApi {
        public String cacheKey;
        public String requestTag;
        public Downloader downloader;
        public int height;
        public int width;
        public Bitmap.Config bitmapConfig;
        public ImageView.ScaleType scaleType;
        public ImageCallback listener;
        // Default priority 1; priority 3 stops the proxy from setting the bitmap on the view.
        public int priority = 1;
        public boolean skipMemoryCache;
        public boolean skipDiskCache;
        // Default 5 routes listener callbacks through the main handler.
        public int networkPolicy = 5;
        public ResultCallback callback;
        public ExecutorService executor;
        // Passed to every request built here; a null provider makes execute fail with 1005.
        public ExecutorProvider executorProviderField;
        public ImageView targetView;
        public int timeout;
        public String filePath;
        public Transformation transformation;
        public int errorResId;
        public boolean synchronous;
        public boolean progressive;
        public boolean logEnabled;
        public RequestInterceptor requestInterceptor;

        public RequestBuilder(ExecutorProvider executorProvider) {
            this.executorProviderField = executorProvider;
        }

        @Override
        public RequestBuilderApi withCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        @Override
        public RequestBuilderApi withRequestTag(String tag) {
            this.requestTag = tag;
            return this;
        }

        @Override
        public RequestBuilderApi withDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        @Override
        public RequestBuilderApi withScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        @Override
        public RequestBuilderApi withBitmapConfig(Bitmap.Config config) {
            this.bitmapConfig = config;
            return this;
        }

        @Override
        public RequestBuilderApi withWidth(int width) {
            this.width = width;
            return this;
        }

        @Override
        public RequestBuilderApi withHeight(int height) {
            this.height = height;
            return this;
        }

        @Override
        public RequestBuilderApi withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        @Override
        public RequestBuilderApi withCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public RequestBuilderApi withSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        @Override
        public RequestBuilderApi withSkipDiskCache(boolean skipDiskCache) {
            this.skipDiskCache = skipDiskCache;
            return this;
        }

        @Override
        public RequestBuilderApi withExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        @Override
        public RequestBuilderApi withFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        // Sets the policy on the builder itself, so it also applies to later loads from this
        // builder.
        @Override
        public Request loadWithListenerAndPolicy(ImageCallback listener, int networkPolicy) {
            this.networkPolicy = networkPolicy;
            return loadWithListener(listener);
        }

        // Builds and starts the request at once; the returned Request is already running or, when
        // synchronous, already finished.
        @Override
        public Request loadWithListener(ImageCallback listener) {
            this.listener = listener;
            return submitRequest(new FileSpec(this));
        }

        // Keeps any listener set by an earlier load call, since this method does not clear it.
        @Override
        public Request loadInto(ImageView imageView) {
            this.targetView = imageView;
            return submitRequest(new FileSpec(this));
        }

        @Override
        public RequestBuilderApi withTransformation(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        @Override
        public RequestBuilderApi withErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        @Override
        public RequestBuilderApi withTimeout(int timeOut) {
            this.timeout = timeOut;
            return this;
        }

        @Override
        public RequestBuilderApi withSynchronous(boolean synchronous) {
            this.synchronous = synchronous;
            return this;
        }

        @Override
        public RequestBuilderApi withRequestInterceptor(RequestInterceptor requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        @Override
        public RequestBuilderApi withLogEnabled(boolean logEnable) {
            this.logEnabled = logEnable;
            return this;
        }

        // Static reads of the builder's fields, used by the FileSpec constructor to copy options.
        public static int getErrorResId(RequestBuilder requestBuilder) {
            return requestBuilder.errorResId;
        }

        public static boolean isProgressive(RequestBuilder requestBuilder) {
            return requestBuilder.progressive;
        }

        public static boolean isSynchronous(RequestBuilder requestBuilder) {
            return requestBuilder.synchronous;
        }

        public static int getTimeout(RequestBuilder requestBuilder) {
            return requestBuilder.timeout;
        }

        public static ExecutorService getExecutor(RequestBuilder requestBuilder) {
            return requestBuilder.executor;
        }

        public static String getRequestTag(RequestBuilder requestBuilder) {
            return requestBuilder.requestTag;
        }

        public static Transformation getTransformation(RequestBuilder requestBuilder) {
            return requestBuilder.transformation;
        }

        public static boolean isSkipMemoryCache(RequestBuilder requestBuilder) {
            return requestBuilder.skipMemoryCache;
        }

        public static String getCacheKey(RequestBuilder requestBuilder) {
            return requestBuilder.cacheKey;
        }

        public static Downloader getDownloader(RequestBuilder requestBuilder) {
            return requestBuilder.downloader;
        }

        public static Bitmap.Config getBitmapConfig(RequestBuilder requestBuilder) {
            return requestBuilder.bitmapConfig;
        }

        public static ImageView.ScaleType getScaleType(RequestBuilder requestBuilder) {
            return requestBuilder.scaleType;
        }

        public static ImageCallback getListener(RequestBuilder requestBuilder) {
            return requestBuilder.listener;
        }

        public static boolean isSkipDiskCache(RequestBuilder requestBuilder) {
            return requestBuilder.skipDiskCache;
        }

        public static int getNetworkPolicy(RequestBuilder requestBuilder) {
            return requestBuilder.networkPolicy;
        }

        public static ImageView getTargetView(RequestBuilder requestBuilder) {
            return requestBuilder.targetView;
        }

        public static ExecutorProvider getExecutorProvider(RequestBuilder requestBuilder) {
            return requestBuilder.executorProviderField;
        }

        public static ResultCallback getCallbackOf(RequestBuilder requestBuilder) {
            return requestBuilder.callback;
        }

        public static int getPriority(RequestBuilder requestBuilder) {
            return requestBuilder.priority;
        }

        public static int getWidth(RequestBuilder requestBuilder) {
            return requestBuilder.width;
        }

        public static int getHeight(RequestBuilder requestBuilder) {
            return requestBuilder.height;
        }

        public static String getFilePath(RequestBuilder requestBuilder) {
            return requestBuilder.filePath;
        }

        public static RequestInterceptor getRequestInterceptor(RequestBuilder requestBuilder) {
            return requestBuilder.requestInterceptor;
        }

        public static boolean isLogEnabled(RequestBuilder requestBuilder) {
            return requestBuilder.logEnabled;
        }
    }

    // Static accessors let the anonymous runnable and ListenerProxy reach request state through a
    // FileSpec argument.
    public static WeakReference getTargetView(FileSpec imageRequest) {
        return imageRequest.targetView;
    }

    public static int getNetworkPolicy(FileSpec imageRequest) {
        return imageRequest.networkPolicy;
    }

    // Starts the request; both load methods of the builder call this right after construction.
    public static Request submitRequest(FileSpec imageRequest) {
        return imageRequest.execute();
    }

    public static void dispatchError(FileSpec imageRequest, int errCode, String errMsg, Throwable throwable) {
        imageRequest.notifyError(errCode, errMsg, throwable);
    }

    public static boolean isCanceled(FileSpec imageRequest) {
        return imageRequest.canceled;
    }

    // Returns the live queue, not a copy, so additions reach the running loop.
    public static Queue getPendingRequests(FileSpec imageRequest) {
        return imageRequest.pendingRequests;
    }

    public static ResultCallback getCallback(FileSpec imageRequest) {
        return imageRequest.callback;
    }

    public static int getPriorityOf(FileSpec imageRequest) {
        return imageRequest.priority;
    }

    public static String getRequestTag(FileSpec imageRequest) {
        return imageRequest.requestTag;
    }

    public static Handler getMainHandler(FileSpec imageRequest) {
        return imageRequest.mainHandler;
    }

    public static Transformation getTransformation(FileSpec imageRequest) {
        return imageRequest.transformation;
    }

}
