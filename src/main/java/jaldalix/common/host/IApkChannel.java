package jaldalix.common.host;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of ApkChannelService: hands other processes the installed APK path.
 */
public interface IApkChannel extends IInterface {
    String DESCRIPTOR = "jaldalix.common.host.IApkChannel";
    int TRANSACTION_FETCH_SOURCE_DIR = IBinder.FIRST_CALL_TRANSACTION;

    String fetchSourceDir() throws RemoteException;

    abstract class Stub extends Binder implements IApkChannel {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApkChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IApkChannel) {
                return (IApkChannel) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_FETCH_SOURCE_DIR) {
                data.enforceInterface(DESCRIPTOR);
                String result = fetchSourceDir();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IApkChannel {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String fetchSourceDir() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_FETCH_SOURCE_DIR, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
