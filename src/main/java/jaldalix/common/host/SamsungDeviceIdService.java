/*
 * Describes how BaseDeviceIdProvider reaches a device-ID system service: the package to bind, an
 * explicit Intent for its service class, and a fetcher that turns the returned binder into an
 * interface and reads the ID from it. Each method first asks PatchProxy whether a hot patch
 * replaces it, and returns the patched result if so.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class SamsungDeviceIdService
        extends BaseDeviceIdProvider<DeviceIdInterface> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SamsungDeviceIdService() {
        // This package name matches the one used in createIntent.
        super("com.samsung.android.deviceidservice");
    }

    @Override
    public IdSupplierCompat.IdSupplierFetcher<DeviceIdInterface, String> getCallback() {
        // A non-null PatchProxyResult means a patch handled the call, so the body below is
        // skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "52f2461004c217261c664612ede465fa");
        if (patchProxyResult != null) {
            return (IdSupplierCompat.IdSupplierFetcher) patchProxyResult.result;
        }
        return new IdSupplierCompat.IdSupplierFetcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object asInterface(IBinder binder) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{binder}, this, changeQuickRedirect, false, "f379adf40e9a74602a08e5ba359ee874");
                if (patchProxyResult != null) {
                    return patchProxyResult.result;
                }
                return DeviceIdInterface.DeviceIdStub.asInterface(binder);
            }

            @Override
            public Object queryIdInfo(Object service) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false, "323f3be2c92e82bb59073be19aa941b4");
                if (patchProxyResult != null) {
                    return patchProxyResult.result;
                }
                // The service object must be a DeviceIdResult; any other type throws
                // ClassCastException here.
                return ((DeviceIdInterface.DeviceIdStub.DeviceIdResult) service).getId();
            }
        };
    }

    @Override
    public Intent createIntent(Context paramContext) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{paramContext}, this, changeQuickRedirect, false, "1db1108ea39024a6de16fcf4413a207c");
        if (patchProxyResult != null) {
            return (Intent) patchProxyResult.result;
        }
        Intent intent = new Intent();
        // Setting both package and class makes the Intent explicit, so it targets only that one
        // service component.
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        return intent;
    }
}
