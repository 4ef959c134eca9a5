package jaldalix.common.host;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The open device id service's binder interface (com.uodis.opendevice.aidl.OpenDeviceIdentifierService); OpenDeviceIdProxy reads it. */
public interface OpenDeviceIdService extends IInterface {
    abstract class Stub extends Binder implements OpenDeviceIdService {
        public static OpenDeviceIdService asInterface(IBinder binder) {
            return binder == null ? null : new Proxy(binder);
        }

        public static class Proxy implements OpenDeviceIdService {
            public final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
