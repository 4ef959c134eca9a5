package jaldalix.common.host;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where the cloud message service is by default: the local service of this machine; a report
 * domain given to the config replaces DEFAULT_DOMAIN in each URL.
 */
public final class CloudMessageConstants {
    public static final String DEFAULT_DOMAIN = "127.0.0.1:18080";

    public static final List<String> CLOUD_REQUEST_URLS = Collections.unmodifiableList(Arrays.asList(
            "http://" + DEFAULT_DOMAIN + "/monitor/cloudmessage/get"));

    public static final List<String> CLOUD_UPLOAD_URLS = Collections.unmodifiableList(Arrays.asList(
            "http://" + DEFAULT_DOMAIN + "/monitor/cloudmessage/upload"));

    public static final List<String> CLOUD_USER_UPLOAD_URLS = Collections.unmodifiableList(Arrays.asList(
            "http://" + DEFAULT_DOMAIN + "/monitor/cloudmessage/user_upload"));

    private CloudMessageConstants() {
    }
}
