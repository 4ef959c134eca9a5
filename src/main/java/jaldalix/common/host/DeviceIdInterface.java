package jaldalix.common.host;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** The vendor device id service's binder interface (com.samsung.android.deviceidservice.IDeviceIdService). */
public interface DeviceIdInterface {
    class DeviceIdStub {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

        public static DeviceIdResult asInterface(IBinder binder) {
            return binder == null ? null : new DeviceIdResult(binder);
        }

        /** Reads the id through the binder (transaction 1); null when the service fails. */
        public static class DeviceIdResult implements DeviceIdInterface {
            private final IBinder remote;

            DeviceIdResult(IBinder remote) {
                this.remote = remote;
            }

            public String getId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
