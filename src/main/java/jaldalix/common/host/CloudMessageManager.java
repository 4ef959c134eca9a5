package jaldalix.common.host;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the cloud message service for the commands of this device and runs them: "upload_vlog"
 * (with start and end in ms) sends the file logs of that time.
 */
public class CloudMessageManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final SDKCloudInitConfig config;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CloudMessageManager(SDKCloudInitConfig config) {
        this.config = config;
    }

    public Runnable fetchTask() {
        return new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        };
    }

    /** Asks each request URL in turn until one answers; returns the number of commands run. */
    public int fetch() {
        if (config.getCloudRequestUrls() == null) {
            return 0;
        }
        for (String url : config.getCloudRequestUrls()) {
            try {
                JSONObject body = new JSONObject();
                body.put("aid", config.getAid());
                body.put("device_id", config.getDynamicParams().getDid());
                body.put("user_id", config.getDynamicParams().getUserId());
                body.put("channel", config.getChannel());
                body.put("update_version_code", config.getUpdateVersionCode());
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        continue;
                    }
                    return handle(new JSONObject(response.body().string()));
                }
            } catch (Exception ignored) {
                // next URL
            }
        }
        return 0;
    }

    int handle(JSONObject reply) {
        JSONArray commands = reply.optJSONArray("commands");
        if (commands == null) {
            return 0;
        }
        int run = 0;
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.optJSONObject(i);
            if (command != null && "upload_vlog".equals(command.optString("type"))) {
                VlogUploader.send(config, command.optLong("start"), command.optLong("end", System.currentTimeMillis()));
                run++;
            }
        }
        return run;
    }
}
