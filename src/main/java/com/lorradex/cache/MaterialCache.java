/*
 * Caches ad material files and uploads them in batches, with all storage follow-up work running on
 * a single-thread executor. cacheMaterial saves an entry on the caller's thread, then persists it
 * and calls tryUpload(1) on the executor. Prefetch, foreground and retry reach tryUpload through
 * scheduleUpload with triggers 2, 3 and 4. tryUpload trims storage, claims the uploading flag and
 * hands files to the Uploader, whose callback reposts completeUpload onto the executor to apply
 * results, release the flag and maybe post a retry. The AtomicBoolean fields are the shared state:
 * uploading admits one claimed upload, retryScheduled one pending retry, and prefetchScheduled,
 * which nothing resets, lets schedulePrefetch post only once.
 */
package com.lorradex.cache;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.cache.EncryptedFileCache.CacheEntry;
import com.lorradex.cache.EncryptedFileCache.RemovedEntry;
import com.lorradex.cache.EncryptedFileCache.StoredFile;
import com.lorradex.cache.EncryptedFileCache.TrimResult;
import com.lorradex.config.SdkConfig;
import com.lorradex.concurrent.FallbackThreadPoolExecutor;
import com.lorradex.handler.HandlerHolder;
import com.lorradex.tracker.ActivityTracker;
import com.lorradex.remote.DeviceInfoProvider;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep(values = {0, 1, 80, 101})
public final class MaterialCache {
    // Process-wide instance built by the private constructor with the default adapters; the public
    // constructor lets other wiring supply its own executor, storage, uploader and scheduler.
    public static final MaterialCache INSTANCE = new MaterialCache();

    public final ExecutorService executor;
    public final MaterialStorage storage;
    public final Uploader uploader;
    public final Scheduler scheduler;
    // Set only by shouldUpload's compareAndSet; cleared when the uploader throws, when the
    // completion task cannot be queued, or when completeUpload finishes or throws.
    public final AtomicBoolean uploading = new AtomicBoolean(false);
    public final AtomicBoolean prefetchScheduled = new AtomicBoolean(false);
    public final AtomicBoolean retryScheduled = new AtomicBoolean(false);
    // Cleared by onBackground and set by onForeground; while false the trigger-2 prefetch path
    // does not upload, and going back to true queues a trigger-3 upload.
    public final AtomicBoolean enabled = new AtomicBoolean(true);

    public MaterialCache(ExecutorService executor, MaterialStorage storage, Uploader uploader, Scheduler scheduler) {
        this.executor = executor;
        this.storage = storage;
        this.uploader = uploader;
        this.scheduler = scheduler;
    }

    private MaterialCache() {
        this(createExecutor(), new StorageAdapter(new EncryptedFileCache()), new UploaderAdapter(new MaterialUploader()), new SystemScheduler());
    }

    public static MaterialCache getInstance() {
        return INSTANCE;
    }

    // One worker thread and a 128-slot queue; with AbortPolicy as handler, a task offered to a
    // full queue is rejected with an exception, which each execute call in this class catches.
    // Core thread timeout lets the lone thread exit after 30 idle seconds.
    private static ExecutorService createExecutor() {
        ThreadPoolExecutor executor = new FallbackThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                ThreadUtils.newThreadFactory("gm_t_single_material_image"),
                new ThreadPoolExecutor.AbortPolicy());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    // Returns the new entry's name, or null when restricted, when no upload URL is set, when save
    // fails or when the executor refuses the task. The name is returned before persisting;
    // persisting and the trigger-1 upload attempt happen later on the executor.
    public String cacheMaterial(byte[] data, String ext, final String fileName, final long createTime) {
        if (scheduler.isRestricted()) return null;
        SdkConfig.MaterialConfig config = SdkConfig.get();
        if (TextUtils.isEmpty(config.uploadUrl)) return null;

        final CacheEntry entry = storage.save(data, ext, fileName, createTime);
        if (entry == null) return null;

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An upload is attempted only when persist reports success, so a failed
                    // persist adds nothing to send.
                    if (storage.persist(entry)) {
                        tryUpload(1);
                    }
                }
            });
        } catch (Throwable e) {
            return null;
        }
        return entry.name;
    }

    // Triggers seen here: 1 after a file is persisted, 2 from the prefetch post, 3 on return to
    // foreground, 4 from the retry post. Every caller in this class runs it on the executor
    // thread.
    private void tryUpload(int trigger) {
        SdkConfig.MaterialConfig config = SdkConfig.get();
        if (config == null || TextUtils.isEmpty(config.uploadUrl)) return;
        // While a retry is pending, every trigger except the retry itself (4) is dropped, so the
        // retry is the next attempt.
        if (retryScheduled.get() && trigger != 4) return;
        if (uploading.get()) return;

        // Expired cleanup runs for triggers 2 and 3 and is skipped for 1 and 4; entries removed by
        // the trim are reported either way.
        boolean cleanupExpired = trigger != 1 && trigger != 4;
        TrimResult trimResult = storage.trim(System.currentTimeMillis(), cleanupExpired);
        MaterialReporter.report(trimResult.removed);

        List<StoredFile> files = trimResult.files;
        // Prefetch and retry send as soon as one file exists; triggers 1 and 3 wait for
        // config.batchSize files. Example: batchSize 5 and 3 files, trigger 1 returns without
        // uploading, trigger 4 uploads all 3.
        int targetCount = trigger == 2 || trigger == 4 ? 1 : config.batchSize;
        if (!shouldUpload(trigger, config, files.size(), targetCount)) return;
        uploadToServer(config, files);
    }

    // The uploading claim is the last check, so a false return from any earlier check never leaves
    // the flag set.
    private boolean shouldUpload(int trigger, SdkConfig.MaterialConfig config, int fileCount, int targetCount) {
        if (trigger == 2 && !enabled.get()) return false;
        if (fileCount < targetCount) return false;
        if (config.wifiOnly) {
            int networkType = getNetworkStatus();
            // With wifiOnly set, only a network type of exactly 4 passes; a lookup failure yields
            // Integer.MIN_VALUE and blocks the upload.
            if (networkType == Integer.MIN_VALUE || networkType != 4) return false;
        }
        return uploading.compareAndSet(false, true);
    }

    // Turns any exception from the scheduler into Integer.MIN_VALUE, which shouldUpload treats as
    // a network that does not pass.
    private int getNetworkStatus() {
        try {
            return scheduler.getNetworkType(0L);
        } catch (Throwable e) {
            return Integer.MIN_VALUE;
        }
    }

    // Called with uploading already claimed; if upload throws synchronously the flag is released
    // here, otherwise it stays set until the callback's completion task runs.
    private void uploadToServer(SdkConfig.MaterialConfig config, final List<StoredFile> files) {
        try {
            uploader.upload(config, files, new MaterialUploader.UploadCallback() {
                @Override
                public void onResult(final Set<String> successKeys, final Set<String> failedKeys, final Map<String, Integer> expiredCounts) {
                    submitUploadMapped(files, successKeys, failedKeys, expiredCounts);
                }
            });
        } catch (Throwable e) {
            uploading.set(false);
        }
    }

    // Moves result handling from whatever thread calls the callback onto the single executor
    // thread, so applying results is serialized with persist and trim work. If the task cannot be
    // queued, the flag is released and the results are never applied.
    private void submitUploadMapped(final List<StoredFile> files,
                                    final Set<String> successKeys,
                                    final Set<String> failedKeys,
                                    final Map<String, Integer> expiredCounts) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    completeUpload(files, successKeys, failedKeys, expiredCounts);
                }
            });
        } catch (RejectedExecutionException e) {
            uploading.set(false);
        } catch (Throwable e) {
            uploading.set(false);
        }
    }

    // Both key sets go to applyResult, which in the default adapter deletes matching files, and
    // expired entries are deleted by name. Any deletion makes the pass count as progress; the flag
    // is then released and, if files remain, a retry is posted. On an exception the flag is still
    // released and a retry may be posted before the exception propagates.
    private void completeUpload(List<StoredFile> files,
                                Set<String> successKeys,
                                Set<String> failedKeys,
                                Map<String, Integer> expiredCounts) {
        boolean needScheduleRetry = false;
        boolean shouldPrune;
        try {
            needScheduleRetry = hasMatchingKeys(successKeys);
            boolean uploadFailed = hasMatchingKeys(failedKeys);
            needScheduleRetry = uploadFailed || needScheduleRetry;
            boolean expiredDeleted = deleteExpired(files, expiredCounts);
            // Example: success keys delete 2 files, with no failures and nothing expired;
            // shouldPrune is true, and if files are still pending a retry runs 5 seconds later to
            // send the rest.
            shouldPrune = expiredDeleted || needScheduleRetry;
        } catch (Throwable e) {
            uploading.set(false);
            if (needScheduleRetry && storage.hasPending()) {
                scheduleRetry();
            }
            throw e;
        }
        // Cleared before deciding on a retry, so the retry's later tryUpload is free to claim it.
        uploading.set(false);
        if (shouldPrune && storage.hasPending()) {
            scheduleRetry();
        }
    }

    // Short-circuits on null or empty sets so storage is only called with real keys.
    private boolean hasMatchingKeys(Set<String> keys) {
        return keys != null && !keys.isEmpty() && storage.applyResult(keys);
    }

    // Matches expiredCounts keys against the uploaded files' names; a key with no matching file, a
    // null day count or a failed delete is skipped. Each removed file is reported with its day
    // count, the report call runs even with an empty list, and the result says whether anything
    // was removed.
    private boolean deleteExpired(List<StoredFile> files, Map<String, Integer> expiredCounts) {
        if (files == null || files.isEmpty() || expiredCounts == null || expiredCounts.isEmpty()) return false;
        Map<String, StoredFile> fileMap = new HashMap<>();
        for (StoredFile file : files) {
            if (file != null && !TextUtils.isEmpty(file.name)) {
                // With duplicate names, the last file in the list wins.
                fileMap.put(file.name, file);
            }
        }
        List<RemovedEntry> removedEntries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : expiredCounts.entrySet()) {
            StoredFile file = fileMap.get(entry.getKey());
            Integer days = entry.getValue();
            if (file != null && days != null && storage.delete(file.name)) {
                removedEntries.add(new RemovedEntry(file, days));
            }
        }
        MaterialReporter.report(removedEntries);
        return !removedEntries.isEmpty();
    }

    // compareAndSet keeps a single retry pending. The posted task clears the flag before
    // scheduling, so that upload's outcome can post a new retry; the flag is also cleared if
    // posting throws.
    private void scheduleRetry() {
        if (!retryScheduled.compareAndSet(false, true)) return;
        try {
            scheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryScheduled.set(false);
                    scheduleUpload(4);
                }
            }, TimeUnit.SECONDS.toMillis(5));
        } catch (Throwable e) {
            retryScheduled.set(false);
        }
    }

    // prefetchScheduled is never reset in this class, so only the first call on an instance posts
    // the 10-second delayed trigger-2 upload.
    public void schedulePrefetch() {
        if (!prefetchScheduled.compareAndSet(false, true)) return;
        scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleUpload(2);
            }
        }, TimeUnit.SECONDS.toMillis(10));
    }

    // getAndSet returns the previous value, so a trigger-3 upload is queued only on a change from
    // background to foreground, not on repeated foreground calls.
    public void onForeground() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        if (tracker.isLifecycleIgnored()) return;
        if (!enabled.getAndSet(true)) {
            scheduleUpload(3);
        }
    }

    // When the tracker ignores lifecycle, enabled keeps its current value.
    public void onBackground() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        if (tracker.isLifecycleIgnored()) return;
        enabled.set(false);
    }

    // If the executor rejects the task the attempt is dropped without retry; a later trigger has
    // to start the next one.
    private void scheduleUpload(final int trigger) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    tryUpload(trigger);
                }
            });
        } catch (RejectedExecutionException e) {
        }
    }

    interface Scheduler {
        /**
         * whether caching is restricted
         */
        boolean isRestricted();

        /**
         * delay execute
         */
        void postDelayed(Runnable runnable, long delayMs);

        /**
         * network type
         */
        int getNetworkType(long startTime);
    }

    interface Uploader {
        /**
         * upload
         */
        void upload(SdkConfig.MaterialConfig config, List<StoredFile> files, MaterialUploader.UploadCallback callback);
    }

    // As used above, save returns an entry or null, persist and delete report success, trim
    // returns remaining files plus removed entries, and a true from applyResult counts as progress
    // that may lead to a retry.
    interface MaterialStorage {
        /**
         * cache
         */
        CacheEntry save(byte[] bytes, String format, String creativeId, long showTime);

        /**
         * persist a cached entry
         */
        boolean persist(CacheEntry entry);

        /**
         * trim
         */
        TrimResult trim(long currentMs, boolean cleanupExpired);

        /**
         * check pending file
         */
        boolean hasPending();

        /**
         * delete
         */
        boolean delete(String fileName);

        /**
         * upload result key
         */
        boolean applyResult(Set<String> hashCodes);
    }

    @Keep(values = {0, 1, 80, 124})
    private static final class UploaderAdapter implements Uploader {
        public final MaterialUploader uploader;

        public UploaderAdapter(MaterialUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public void upload(SdkConfig.MaterialConfig config, List<StoredFile> files, MaterialUploader.UploadCallback callback) {
            uploader.upload(config, files, callback);
        }
    }

    @Keep(values = {0, 1, 80, 129})
    private static final class SystemScheduler implements Scheduler {
        @Override
        public boolean isRestricted() {
            return ThreadUtils.isRestricted();
        }

        @Override
        public void postDelayed(Runnable runnable, long delayMs) {
            HandlerHolder.getHandler().postDelayed(runnable, delayMs);
        }

        // Returns 0 when no device-info service is registered, which fails the wifiOnly check
        // because only 4 passes.
        @Override
        public int getNetworkType(long startTime) {
            DeviceInfoProvider dip = (DeviceInfoProvider) ServiceRegistry.get("device_info_new");
            if (dip == null) return 0;
            return dip.getNetworkType(startTime);
        }
    }

    @Keep(values = {0, 1, 80, 134})
    private static final class StorageAdapter implements MaterialStorage {
        public final EncryptedFileCache cache;

        public StorageAdapter(EncryptedFileCache cache) {
            this.cache = cache;
        }

        @Override
        public CacheEntry save(byte[] bytes, String format, String creativeId, long showTime) {
            return cache.createEntry(bytes, format, creativeId, showTime);
        }

        @Override
        public boolean persist(CacheEntry entry) {
            return cache.save(entry);
        }

        @Override
        public TrimResult trim(long currentMs, boolean cleanupExpired) {
            return cache.trim(currentMs, cleanupExpired);
        }

        @Override
        public boolean hasPending() {
            return cache.hasEntries();
        }

        @Override
        public boolean delete(String fileName) {
            return cache.delete(fileName);
        }

        @Override
        public boolean applyResult(Set<String> hashCodes) {
            return cache.deleteFiles(hashCodes);
        }
    }
}
