package com.dh.log.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of DHSyncValueService (as aidl would generate it): an upload id counter
 * and a session id shared by the processes of the app.
 */
public interface ISyncValueInterface extends IInterface {

    long incrementUploadId() throws RemoteException;

    String getSessionId() throws RemoteException;

    abstract class Stub extends Binder implements ISyncValueInterface {
        private static final String DESCRIPTOR = "com.dh.log.server.ISyncValueInterface";
        static final int TRANSACTION_incrementUploadId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSessionId = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncValueInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISyncValueInterface) {
                return (ISyncValueInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_incrementUploadId:
                    data.enforceInterface(DESCRIPTOR);
                    long id = incrementUploadId();
                    reply.writeNoException();
                    reply.writeLong(id);
                    return true;
                case TRANSACTION_getSessionId:
                    data.enforceInterface(DESCRIPTOR);
                    String session = getSessionId();
                    reply.writeNoException();
                    reply.writeString(session);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISyncValueInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public long incrementUploadId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_incrementUploadId, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSessionId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSessionId, data, reply, 0);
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
