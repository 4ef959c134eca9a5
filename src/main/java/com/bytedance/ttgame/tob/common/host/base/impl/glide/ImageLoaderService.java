package com.bytedance.ttgame.tob.common.host.base.impl.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.ttgame.tob.common.host.base.api.glide.IImageLoaderService;
import com.bytedance.ttgame.tob.common.host.base.api.glide.ImageOption;
import com.bytedance.ttgame.tob.common.host.base.api.glide.ImageSourceStruct;
import com.bytedance.ttgame.tob.common.host.base.api.glide.cache.IWriter;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host's image loader: a URL, file, drawable or content URI is decoded (URLs through a disk cache under the
 * app's cache dir), kept in a small memory cache, sized to the option and set on the view on the main thread.
 */
public class ImageLoaderService implements IImageLoaderService {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public void loadBitmap(final Context context, final ImageSourceStruct source, final ImageView imageView, final ImageOption option) {
        if (option != null && option.placeHolder != 0) {
            imageView.setImageResource(option.placeHolder);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = load(context, source, option);
                } catch (IOException e) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (option != null && option.scaleType != null) {
                            imageView.setScaleType(option.scaleType);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    @Override
    public void loadBitmap(Context context, String path, ImageView imageView, ImageOption option) {
        loadBitmap(context, toSource(path), imageView, option);
    }

    @Override
    public Bitmap loadBitmapSync(Context context, String path, ImageOption option) {
        try {
            return load(context, toSource(path), option);
        } catch (IOException e) {
            throw new IllegalStateException("cannot load " + path, e);
        }
    }

    @Override
    public Bitmap resizeBitmapSync(Context context, Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Shows the first frame. */
    @Override
    public void loadGif(Context context, String path, ImageView imageView, ImageOption option) {
        loadBitmap(context, path, imageView, option);
    }

    @Override
    public void putCache(String key, IWriter writer) {
        File file = getCache(key);
        File tmp = new File(file.getPath() + ".tmp");
        if (writer.write(tmp)) {
            tmp.renameTo(file);
        } else {
            tmp.delete();
        }
    }

    @Override
    public File getCache(String key) {
        Context context = ServiceManager.getService(ICoreDataService.class).getAppContext();
        File dir = new File(context.getCacheDir(), "jaldalix_image_cache");
        dir.mkdirs();
        return new File(dir, jaldalix.common.host.FileHashUtils.md5Hex(key));
    }

    private static ImageSourceStruct toSource(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return ImageSourceStruct.Companion.genSourceStruct(path);
        }
        return ImageSourceStruct.Companion.genSourceStruct(new File(path));
    }

    private Bitmap load(Context context, ImageSourceStruct source, ImageOption option) throws IOException {
        String key = String.valueOf(source.getSourceUrl() != null ? source.getSourceUrl()
                : source.getSourceFile() != null ? source.getSourceFile()
                : source.getSourceUri() != null ? source.getSourceUri() : "res:" + source.getSourceDrawableResId());
        boolean useMemory = option == null || !option.skipMemoryCached;
        String memoryKey = option != null && option.width > 0 && option.height > 0
                ? key + "@" + option.width + "x" + option.height : key;
        Bitmap bitmap = useMemory ? memory.get(memoryKey) : null;
        if (bitmap == null) {
            bitmap = decode(context, source, key, option == null || !option.skipDiskCached);
            if (bitmap == null) {
                throw new IOException("cannot decode " + key);
            }
            if (option != null && option.width > 0 && option.height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, option.width, option.height, true);
            }
            if (useMemory) {
                memory.put(memoryKey, bitmap);
            }
        }
        return bitmap;
    }

    private Bitmap decode(Context context, ImageSourceStruct source, String key, boolean useDisk) throws IOException {
        if (source.getSourceFile() != null) {
            return BitmapFactory.decodeFile(source.getSourceFile().getPath());
        }
        if (source.getSourceDrawableResId() != null) {
            return BitmapFactory.decodeResource(context.getResources(), source.getSourceDrawableResId());
        }
        if (source.getSourceUri() != null) {
            try (InputStream in = context.getContentResolver().openInputStream(source.getSourceUri())) {
                return BitmapFactory.decodeStream(in);
            }
        }
        File cached = getCache(key);
        if (!useDisk || !cached.isFile()) {
            try (Response response = CLIENT.newCall(new Request.Builder().url(source.getSourceUrl()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code() + " for " + key);
                }
                byte[] bytes = response.body().bytes();
                try (FileOutputStream out = new FileOutputStream(cached)) {
                    out.write(bytes);
                }
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
        if (bitmap == null) {
            cached.delete();
        }
        return bitmap;
    }
}
