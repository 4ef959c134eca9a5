/*
 * Decides whether a device-id source is available by checking that its package is installed, and
 * reads the id through an IdSupplierCompat built from a subclass's intent and fetcher. isSupported
 * uses the cached package check, and getIdInfo wraps a non-empty fetched string in an IdInfo.
 * Subclasses give the package name to the constructor and supply createIntent and getCallback.
 * Each concrete method first asks PatchProxy and returns the patch's result when one is given.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.apm.common.utility.PackageUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class BaseDeviceIdProvider<SERVICE> implements DeviceIdProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Computed once, from the first caller's Context; later calls get the cached Boolean even with
     * a different Context, because a Boolean result is never null.
     */
    public LazyValue<Boolean> packageExistsCheck = new LazyValue<Boolean>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Boolean compute(Object... args) {
            Object[] proxyArgs = {args};
            ChangeQuickRedirect redirect = changeQuickRedirect;
            PatchProxyResult proxy = PatchProxy.proxy(proxyArgs, this, redirect, false, "0eb61eafef020275c9b5b788f52f12b1");
            if (proxy != null) {
                return (Boolean) proxy.result;
            }
            return PackageUtils.existsPackage((Context) args[0], BaseDeviceIdProvider.this.packageName);
        }
    };
    public final String packageName;

    public abstract IdSupplierCompat.IdSupplierFetcher<SERVICE, String> getCallback();

    public abstract Intent createIntent(Context context);

    public BaseDeviceIdProvider(String str) {
        this.packageName = str;
    }

    @Override
    public boolean isSupported(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "5c6d14f4e73f239a86b60ee43371058a");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null Context returns false without touching the lazy check, so it cannot decide the
        // cached answer.
        if (context == null) {
            return false;
        }
        return this.packageExistsCheck.get(context).booleanValue();
    }

    @Override
    public IdInfo getIdInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "2a9422c42d5d8fc04ad1913e93766802");
        if (proxy != null) {
            return (IdInfo) proxy.result;
        }
        // The fetch() result is cast to String; null or "" yields null rather than an IdInfo with
        // an empty id.
        String str = (String) new IdSupplierCompat<>(context, createIntent(context), getCallback()).fetch();
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        IdInfo idInfo = new IdInfo();
        idInfo.id = str;
        return idInfo;
    }
}
