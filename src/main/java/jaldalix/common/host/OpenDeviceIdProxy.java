/*
 * Reads an id string and a boolean flag from a remote binder service for IdSupplierCompat through
 * two raw Binder transactions. asInterface turns an IBinder into the service object. queryIdInfo
 * expects that object to be the generated Stub.Proxy and returns a Pair of id and flag, or null
 * for a null service.
 */
package jaldalix.common.host;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class OpenDeviceIdProxy implements IdSupplierCompat.IdSupplierFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object queryIdInfo(Object supplier) {
        try {
            // A non-null PatchProxyResult skips the method body, and its result is returned as is.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{supplier}, this, changeQuickRedirect, false, "ffe0cc7bf2b00e270b952cd873d19b86");
            if (proxy != null) {
                return proxy.result;
            }
            OpenDeviceIdService service = (OpenDeviceIdService) supplier;
            Pair<String, Boolean> pair;
            if (service == null) {
                pair = null;
            } else {
                // The cast gives direct access to the remote binder; a service object of any other
                // class throws ClassCastException, which the outer catch rethrows.
                OpenDeviceIdService.Stub.Proxy remoteProxy = (OpenDeviceIdService.Stub.Proxy) service;
                // Transaction 1 reads the device id
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String id;
                try {
                    request.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    // Flags 0 make a blocking call that waits for the reply, and code 1 selects
                    // the id method.
                    remoteProxy.remote.transact(1, request, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    id = reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    request.recycle();
                }
                // Transaction 2 reads the boolean flag
                Parcel flagRequest = Parcel.obtain();
                Parcel flagReply = Parcel.obtain();
                boolean flag;
                try {
                    flagRequest.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remoteProxy.remote.transact(2, flagRequest, flagReply, 0);
                    flagReply.readException();
                    // The flag travels as an int, so any nonzero value, such as 1 or -1, reads as
                    // true.
                    flag = flagReply.readInt() != 0;
                } finally {
                    flagReply.recycle();
                    flagRequest.recycle();
                }
                pair = new Pair<>(id, flag);
            }
            return pair;
        } catch (Throwable th) {
            // Any Throwable, RemoteException included, leaves unwrapped; the throw keyword only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(th);
        }
    }

    @Override
    public Object asInterface(IBinder iBinder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iBinder}, this, changeQuickRedirect, false, "08448172dfbca644da3578e22a7c2f27");
        if (proxy != null) {
            return proxy.result;
        }
        return OpenDeviceIdService.Stub.asInterface(iBinder);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
