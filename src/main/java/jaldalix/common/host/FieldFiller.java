/*
 * Base type for objects that each add fields to a JSON object through fill; the constructors
 * record caching, retry and debug flags, and the two-argument form leaves debug false.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class FieldFiller {

    /**
     * Neither constructor sets this, so it starts false.
     */
    public boolean enabled;
    public boolean useCache;
    public boolean allowRetry;
    public boolean debug;

    public static ChangeQuickRedirect changeQuickRedirect;

    public FieldFiller(boolean useCache, boolean allowRetry) {
        this.useCache = useCache;
        this.allowRetry = allowRetry;
        this.debug = false;
    }

    public FieldFiller(boolean useCache, boolean allowRetry, boolean debug) {
        this.useCache = useCache;
        this.allowRetry = allowRetry;
        this.debug = debug;
    }


    // Puts this filler's values into the given object.
    public abstract boolean fill(JSONObject json);

}
