package jaldalix.common.host;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a pack to the first URL that answers; the status is the HTTP code (-1: none answered). */
public final class PackUploader {
    private PackUploader() {
    }

    public static int upload(String[] urls, byte[] data, SdkHost host) {
        int status = -1;
        for (String url : urls) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setConnectTimeout(10_000);
                c.setReadTimeout(10_000);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(data);
                }
                status = c.getResponseCode();
                c.disconnect();
                return status;
            } catch (Exception e) {
                Logger2.log(e);
            }
        }
        return status;
    }

    /** The server took the pack but asks the sender to back off (429, 503). */
    public static boolean isBackOff(int status) {
        return status == 429 || status == 503;
    }
}
