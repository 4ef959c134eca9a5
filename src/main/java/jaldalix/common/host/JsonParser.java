/*
 * Static helpers for merging and copying JSON objects, checking id strings for a plausible form,
 * comparing strings with null and empty treated alike, closing resources and ending SQLite
 * transactions without throwing, and formatting the OS version. Each helper first asks PatchProxy
 * and returns its result when a patch supplies one. Failures inside the JSON and database helpers
 * go to Logger2 instead of propagating.
 */
package jaldalix.common.host;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static String value;

    public JsonParser() {
    }

    /**
     * Copies every top-level key of other into original, overwriting same-named keys, and returns
     * original itself, so the first argument is changed in place; a JSONException stops the copy
     * partway and is logged, leaving the keys already copied.
     */
    public static JSONObject merge(JSONObject original, JSONObject other) {
        Object[] args = new Object[]{original, other};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, "64e99c8196c54a47537f7388ce476251");
        if (proxy != null) {
            return (JSONObject) proxy.result;
        }
        try {
            Iterator keys = other.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                original.put(str, other.opt(str));
            }
        } catch (JSONException e) {
            Logger2.log(e);
        }
        return original;
    }

    /**
     * Accepts 13 to 128 characters, each a hex digit in either case or '-': "0123456789abc" (13
     * characters) passes, "0123456789ab" is too short, and "0123456789abg" fails on the 'g'. A
     * null string counts as length 0 and fails.
     */
    public static boolean isHexId(String str) {
        Object[] args = new Object[]{str};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, "b153fc518fb24f81b6ce515dc710c28a");
        boolean valid = false;
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        int length = str != null ? str.length() : 0;
        if (length < 13 || length > 128) {
            return false;
        }
        int i = 0;
        while (true) {
            if (i >= length) {
                valid = true;
                break;
            }
            char charAt = str.charAt(i);
            if (charAt < '0' || charAt > '9') {
                if (charAt < 'a' || charAt > 'f') {
                    if ((charAt < 'A' || charAt > 'F') && charAt != '-') {
                        break;
                    }
                }
            }
            i++;
        }
        return valid;
    }

    public static boolean equalsOrBothEmpty(String str, String other) {
        Object[] args = new Object[]{str, other};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, "d0e9672ec664976413becfc1bc168783");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // null and "" count as equal; otherwise String.equals decides, so "a" and "A" differ.
        return (TextUtils.isEmpty(str) && TextUtils.isEmpty(other)) || (str != null && str.equals(other));
    }

    /**
     * Returns a new object and leaves source unchanged: after a shallow top-level copy, the nested
     * "oaid" value is replaced by the string OaidUtils.extractId gets from it, but only when that
     * string is non-empty. Any exception is logged and the copy is still returned.
     */
    public static JSONObject addOaid(JSONObject source) {
        Object[] args = new Object[]{source};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, "3aca1df3246ad43574b96f54a39762b9");
        if (proxy != null) {
            return (JSONObject) proxy.result;
        }
        if (source == null) {
            return null;
        }
        JSONObject copy = new JSONObject();
        merge(copy, source);
        try {
            String oaid = OaidUtils.extractId(copy.optJSONObject("oaid"));
            if (!TextUtils.isEmpty(oaid)) {
                copy.put("oaid", oaid);
            }
        } catch (Exception e) {
            Logger2.log(e);
        }
        return copy;
    }

    public static void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, "d47ea116f4761d647f36ad84765e5ce0") != null) {
            return;
        }
        if (closeable != null) {
            // Only IOException is swallowed; a runtime exception from close still propagates.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void endTransactionQuietly(SQLiteDatabase database) {
        if (PatchProxy.proxy(new Object[]{database}, null, changeQuickRedirect, true, "1f4a38670426a50bfc811ee4fe151a46") != null) {
            return;
        }
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Throwable throwable) {
                Logger2.log(throwable);
            }
        }
    }

    /**
     * Rejects empty, "unknown" and "null" in any case, and strings made only of '0': "000" returns
     * false, while "0a0" returns true because the loop stops at 'a'.
     */
    public static boolean isMeaningful(String str) {
        Object[] args = new Object[]{str};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, "3085469477f4805183ac1201e7734ed0");
        boolean allZeros = false;
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(str) || "unknown".equalsIgnoreCase(str) || "Null".equalsIgnoreCase(str)) {
            return false;
        }
        int i = 0;
        while (true) {
            if (i >= str.length()) {
                allZeros = true;
                break;
            } else if (str.charAt(i) != '0') {
                break;
            } else {
                i++;
            }
        }
        return !allZeros;
    }

    /**
     * Appends ".0" when the release has no dot: "10" becomes "10.0", while "8.1" and null come
     * back unchanged.
     */
    public static String getOsVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "58c1448b166548b79622df0ff0159e4e");
        if (proxy != null) {
            return (String) proxy.result;
        }
        String str = Build.VERSION.RELEASE;
        if (str == null || str.contains(".")) {
            return str;
        }
        return str + ".0";
    }
}
