package jaldalix.common.host;

import android.content.Context;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.SsCall;

import java.util.ArrayList;
import java.util.List;

/** Hands out the http client for a URL: the first registered client whose URL prefix matches, else the default one. */
public final class SsHttpClientProvider {
    private static final List<String> prefixes = new ArrayList<>();
    private static final List<SsHttpClient> clients = new ArrayList<>();
    private static SsHttpClient defaultClient;

    private SsHttpClientProvider() {
    }

    public static synchronized void register(String urlPrefix, SsHttpClient client) {
        prefixes.add(urlPrefix);
        clients.add(client);
    }

    public static synchronized void setDefaultClient(SsHttpClient client) {
        defaultClient = client;
    }

    public static synchronized SsHttpClient getHttpClient(Context context, String url) {
        if (url != null) {
            for (int i = 0; i < prefixes.size(); i++) {
                if (url.startsWith(prefixes.get(i))) {
                    return clients.get(i);
                }
            }
        }
        return defaultClient;
    }
}
