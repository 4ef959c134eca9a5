package jaldalix.common.host;

import android.content.Context;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;
import com.taltalor.sdk.cloudmessage.SDKCloud;
import com.taltalor.sdk.cloudmessage.SDKCloudManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the file logs written between two times, zipped, to the cloud upload URL of an app id.
 */
public final class VlogUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private VlogUploader() {
    }

    /** The log files changed within [startTime, endTime] (ms). */
    static List<File> logFiles(Context context, long startTime, long endTime) {
        List<File> out = new ArrayList<>();
        File[] dirs = {new File(context.getFilesDir(), "vlog"),
                new File(context.getExternalFilesDir("volc_log") == null ? context.getFilesDir() : context.getExternalFilesDir("volc_log"), "logs")};
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.isFile() && f.lastModified() >= startTime && f.lastModified() <= endTime) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    public static void upload(final long startTime, final long endTime, final VlogUploadCallback callback, final String aid) {
        SDKCloud cloud = SDKCloudManager.getSDKCloud(aid);
        if (cloud == null) {
            if (callback != null) {
                callback.onFail("no cloud message config for " + aid);
            }
            return;
        }
        final SDKCloudInitConfig config = cloud.getCloudMessageManager().config;
        cloud.getCloudMessageManager().executor.execute(new Runnable() {
            @Override
            public void run() {
                String reason = send(config, startTime, endTime);
                if (callback != null) {
                    if (reason == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(reason);
                    }
                }
            }
        });
    }

    /** Null when sent, else why not. */
    static String send(SDKCloudInitConfig config, long startTime, long endTime) {
        Context context = config.getContext();
        List<File> files = logFiles(context, startTime, endTime);
        if (files.isEmpty()) {
            return "no log in range";
        }
        if (config.getCloudUploadUrls() == null || config.getCloudUploadUrls().isEmpty()) {
            return "no upload url";
        }
        File dir = CloudMessageZip.getCloudMessageDir(context);
        File staging = new File(dir, "vlog_" + startTime + "_" + endTime);
        staging.mkdirs();
        try {
            for (File f : files) {
                try (InputStream in = new FileInputStream(f);
                     java.io.OutputStream out = new java.io.FileOutputStream(new File(staging, f.getName()))) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            File zip = new File(dir, staging.getName() + ".zip");
            CloudMessageZip.zipFiles(zip.getAbsolutePath(), staging.getAbsolutePath());
            String url = config.getCloudUploadUrls().get(0) + "?aid=" + config.getAid()
                    + "&device_id=" + config.getDynamicParams().getDid();
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/zip"), zip)).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                zip.delete();
                return response.isSuccessful() ? null : "upload failed: " + response.code();
            }
        } catch (Exception e) {
            return String.valueOf(e);
        } finally {
            File[] staged = staging.listFiles();
            if (staged != null) {
                for (File f : staged) {
                    f.delete();
                }
            }
            staging.delete();
        }
    }
}
