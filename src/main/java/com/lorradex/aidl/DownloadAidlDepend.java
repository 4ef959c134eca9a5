/*
 * Carries one callback, a download record plus an optional exception and an int code, between
 * processes over Android Binder. A local implementation extends DependStub, whose onTransact
 * unpacks incoming calls and invokes onEvent. Callers holding a remote binder get a DependProxy
 * from asInterface, which packs the same arguments into a Parcel and sends them. Both ends must
 * agree on the descriptor, the transaction number and the field order: flag and DownloadInfo, flag
 * and BaseException, then the code.
 */
package com.lorradex.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.Keep;
import com.lorradex.exception.BaseException;
import com.lorradex.model.DownloadInfo;

public interface DownloadAidlDepend extends IInterface {
    /**
     * Through the proxy this is a blocking two-way call: the caller waits for the remote onEvent
     * to return, and an exception recorded in the reply is rethrown to the caller.
     */
    void onEvent(DownloadInfo downloadInfo, BaseException baseException, int code) throws RemoteException;

    @Keep(value = {0, 1, 88, 108})
    public static abstract class DependStub extends Binder implements DownloadAidlDepend {
        // The proxy writes this token first in every call and enforceInterface compares it, so
        // both sides must carry the identical string; attachInterface and queryLocalInterface also
        // use it as the lookup key.
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadAidlDepend";

        // Equals IBinder.FIRST_CALL_TRANSACTION; the stub's switch and the proxy's transact must
        // use this same value.
        static final int TRANSACTION_onEvent = 1;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public DependStub() {
            attachInterface(this, DESCRIPTOR);
        }

        // Returns null for a null binder and the stub object itself when the binder lives in this
        // process, so no marshalling happens. Any other binder is wrapped in a new proxy on each
        // call.
        public static DownloadAidlDepend asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin != null && ((iin instanceof DownloadAidlDepend)) ? ((DownloadAidlDepend)iin) : new DependProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Example: onEvent(null, e, 5) sent through the proxy writes 0, 1, e's fields,
                    // 5. Here the 0 yields null, the 1 makes BaseException.CREATOR parse e, and
                    // the last readInt returns 5.
                    this.onEvent(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? BaseException.CREATOR.createFromParcel(data) : null, data.readInt());
                    reply.writeNoException();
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

        // Static fallback shared by every proxy; it starts null and is consulted only when a
        // remote transact returns false.
        public static DownloadAidlDepend getDefaultImpl() {
            return DependProxy.defaultImpl;
        }

        @Keep(value = {0, 1, 88, 909})
        private static class DependProxy implements DownloadAidlDepend {
            public IBinder remote;
            public static DownloadAidlDepend defaultImpl = null;

            public DependProxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEvent(DownloadInfo downloadInfo, BaseException baseException, int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // A leading 1 or 0 tells the stub whether a DownloadInfo follows; this is how
                    // null crosses the process boundary.
                    if(downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if(baseException != null) {
                        data.writeInt(1);
                        baseException.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(code);

                    // transact returns false when the remote side did not handle this code. In
                    // that case a set default implementation receives the original arguments and
                    // the reply is never read.
                    if(!this.remote.transact(TRANSACTION_onEvent, data, reply, 0) && DependStub.getDefaultImpl() != null) {
                        DependStub.getDefaultImpl().onEvent(downloadInfo, baseException, code);
                        return;
                    }

                    // Rethrows an exception the remote side recorded in the reply; on success it
                    // only consumes the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
