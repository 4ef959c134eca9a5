/*
 * Mutable record of a URL before and after redirection, together with epoch and etag strings.
 */
package jaldalix.common.host;

import android.text.TextUtils;

public class UrlRedirectInfo {
    public static final String TAG = UrlRedirectInfo.class.getSimpleName();
    public String originalUrl;
    public String finalUrl;
    /**
     * Both default to "0" and keep that value when the constructor gets null or an empty string.
     */
    public String epoch = "0";
    public String etag = "0";

    public UrlRedirectInfo(String originalUrl, String finalUrl, String epoch, String etag) {
        this.originalUrl = originalUrl;
        this.finalUrl = finalUrl;
        if (!TextUtils.isEmpty(epoch)) {
            this.epoch = epoch;
        }
        if (!TextUtils.isEmpty(etag)) {
            this.etag = etag;
        }
    }
}
