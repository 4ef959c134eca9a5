/*
 * Provides a small configuration channel over Android Binder: setConfig sends a string, getConfig
 * returns one and getCodes returns an int array. MonitorDependStub dispatches codes 1 to 3 to the
 * local implementation and writes each result after the no-exception marker. asInterface gives
 * remote callers a MonitorDependProxy that writes the token and arguments, performs a blocking
 * transact, and reads results back in the same order. If the remote binder reports a code as
 * unhandled, the proxy forwards the call to a static default implementation when one is set.
 */
package com.lorradex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.Keep;

public interface DownloadAidlMonitorDepend extends IInterface {

    /**
     * Any string, including null, can be sent; the stub receives whatever readString yields for
     * it.
     */
    void setConfig(String config) throws RemoteException;

    String getConfig() throws RemoteException;

    int[] getCodes() throws RemoteException;

    @Keep(value = {0, 1, 88, 855})
    public static abstract class MonitorDependStub extends Binder implements DownloadAidlMonitorDepend {
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadAidlMonitorDepend";

        // The numbering is setConfig = 1, getConfig = 2, getCodes = 3, which follows the
        // interface's declaration order rather than the order of these constants.
        static final int TRANSACTION_getConfig = 2;
        static final int TRANSACTION_getCodes = 3;
        static final int TRANSACTION_setConfig = 1;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public MonitorDependStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadAidlMonitorDepend asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin != null && ((iin instanceof DownloadAidlMonitorDepend)) ? ((DownloadAidlMonitorDepend)iin) : new MonitorDependProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_setConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read right after the token; it is the only argument this code
                    // carries.
                    this.setConfig(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    String config = this.getConfig();
                    reply.writeNoException();
                    // Writing the string after the marker lets the proxy call readException first
                    // and readString second.
                    reply.writeString(config);
                    return true;
                }
                case TRANSACTION_getCodes: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] array = this.getCodes();
                    reply.writeNoException();
                    // writeIntArray stores the length and then each element, or -1 for null; for
                    // {4, 9} the reply holds 2, 4, 9 after the marker.
                    reply.writeIntArray(array);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static DownloadAidlMonitorDepend getDefaultImpl() {
            return MonitorDependProxy.defaultImpl;
        }

        @Keep(value = {0, 1, 88, 1118})
        private static class MonitorDependProxy implements DownloadAidlMonitorDepend {
            public IBinder remote;
            // Shared across all MonitorDependProxy instances and null until assigned.
            public static DownloadAidlMonitorDepend defaultImpl = null;

            public MonitorDependProxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // If transact returns false and a fallback exists, the config comes from the
                    // fallback and the reply is not read.
                    if(!this.remote.transact(TRANSACTION_getConfig, data, reply, 0) && MonitorDependStub.getDefaultImpl() != null) {
                        return MonitorDependStub.getDefaultImpl().getConfig();
                    }

                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int[] getCodes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(!this.remote.transact(TRANSACTION_getCodes, data, reply, 0) && MonitorDependStub.getDefaultImpl() != null) {
                        return MonitorDependStub.getDefaultImpl().getCodes();
                    }

                    reply.readException();

                    // createIntArray builds a new array from the length prefix and returns null
                    // when the stub sent a null array.
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setConfig(String config) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No presence flag is written here because writeString encodes null itself.
                    data.writeString(config);

                    if(!this.remote.transact(TRANSACTION_setConfig, data, reply, 0) && MonitorDependStub.getDefaultImpl() != null) {
                        MonitorDependStub.getDefaultImpl().setConfig(config);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
