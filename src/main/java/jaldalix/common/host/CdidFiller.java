/*
 * Writes a cdid value, fetched from CdidProvider using the source held in the shared SenderConfig,
 * into a JSON object under "cdid".
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public final class CdidFiller extends FieldFiller {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final SenderConfig config;

    public CdidFiller(SenderConfig config) {
        super(true, false);
        this.config = config;
    }

    @Override
    public boolean fill(JSONObject json) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, "4f0bd14abdb67f44aff68a95d6faa4ae");
        // A non-null patch proxy result is returned instead of running the body.
        if (proxy != null) {
            return (boolean) proxy.result;
        }
        try {
            String cdid = CdidProvider.getCdid(this.config.cdidSource);
            if (!TextUtils.isEmpty(cdid)) {
                json.put("cdid", cdid);
            } else {
                // A null or empty cdid is stored as an empty string, so the key is present
                // whenever the provider call returns normally.
                json.put("cdid", "");
            }
        } catch (Throwable ignored) {
            // failures are ignored; the filler still reports success
        }
        return true;
    }
}
