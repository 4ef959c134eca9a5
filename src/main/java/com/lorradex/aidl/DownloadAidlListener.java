/*
 * Defines a download listener whose callbacks can run in another process over Android Binder.
 * getState returns an int, nine methods pass only a DownloadInfo, and onError, onPrepareError and
 * onProgressError also pass a BaseException. ListenerStub, extended by the real listener, maps
 * each incoming code to one method and writes the reply. asInterface gives remote callers a
 * ListenerProxy that marshals arguments, sends them with a blocking transact and checks the reply.
 * Both sides depend on the shared descriptor, on codes 1 to 13, and on a 0/1 flag before each
 * nullable object.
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

public interface DownloadAidlListener extends IInterface {
    /**
     * The only method with a result; through the proxy the value travels back as an int placed
     * after the reply's exception marker.
     */
    int getState() throws RemoteException;

    void onStart(DownloadInfo downloadInfo) throws RemoteException;

    void onPrepare(DownloadInfo downloadInfo) throws RemoteException;

    void onProgress(DownloadInfo downloadInfo) throws RemoteException;

    void onPause(DownloadInfo downloadInfo) throws RemoteException;

    void onCancel(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * The exception comes second on the wire as well, after the DownloadInfo. Each has its own
     * presence flag, so either may arrive as null.
     */
    void onError(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException;

    void onSuccess(DownloadInfo downloadInfo) throws RemoteException;

    void onComplete(DownloadInfo downloadInfo) throws RemoteException;

    void onRetry(DownloadInfo downloadInfo) throws RemoteException;

    void onPrepareError(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException;

    void onProgressError(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException;

    void onSchedule(DownloadInfo downloadInfo) throws RemoteException;

    @Keep(value = {0, 1, 88, 160})
    public static abstract class ListenerStub extends Binder implements com.lorradex.aidl.DownloadAidlListener {
        // Token checked by enforceInterface before every dispatched call and used as the key for
        // the local-interface lookup; the proxy writes this same constant.
        private static final String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadAidlListener";

        // Codes run from 1 to 13 in the order the interface declares its methods, though they are
        // listed here alphabetically. Each stub case and proxy call must use the same constant,
        // and a reused number would route one callback to another.
        static final int TRANSACTION_getState = 1;
        static final int TRANSACTION_onCancel = 6;
        static final int TRANSACTION_onComplete = 9;
        static final int TRANSACTION_onError = 7;
        static final int TRANSACTION_onPause = 5;
        static final int TRANSACTION_onPrepare = 3;
        static final int TRANSACTION_onPrepareError = 11;
        static final int TRANSACTION_onProgress = 4;
        static final int TRANSACTION_onProgressError = 12;
        static final int TRANSACTION_onRetry = 10;
        static final int TRANSACTION_onSchedule = 13;
        static final int TRANSACTION_onStart = 2;
        static final int TRANSACTION_onSuccess = 8;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public ListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        // A binder from this process resolves to the listener object itself, so calls run directly
        // without parcels; any other binder is wrapped in a new ListenerProxy.
        public static com.lorradex.aidl.DownloadAidlListener asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin != null && ((iin instanceof com.lorradex.aidl.DownloadAidlListener)) ? ((com.lorradex.aidl.DownloadAidlListener)iin) : new ListenerProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = this.getState();
                    // The no-exception marker must come before the state, so the proxy's
                    // readException consumes it before readInt reads the value.
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 yields a null DownloadInfo and nothing more is read; any nonzero
                    // flag makes CREATOR consume the object's fields from the same parcel.
                    this.onStart(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPrepare: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPrepare(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onProgress(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPause(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancel(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the DownloadInfo flag and object
                    // are read before the exception flag, matching the proxy. For onError(info,
                    // null), the data after the token is 1, info's fields, 0.
                    this.onError(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? BaseException.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onComplete(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRetry: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRetry(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPrepareError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Shares onError's two-flag layout; only the transaction code tells the three
                    // error callbacks apart.
                    this.onPrepareError(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? BaseException.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgressError: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onProgressError(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? BaseException.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSchedule: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSchedule(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                // Interface-name queries are answered without a token check and without a
                // no-exception marker.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Codes outside 1 to 13, including Binder's system codes, fall through to
                    // Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        // Returns the static fallback held in ListenerProxy; it is null until some code assigns
        // that field.
        public static DownloadAidlListener getDefaultImpl() {
            return ListenerProxy.defaultImpl;
        }

        @Keep(value = {0, 1, 88, 519})
        private static class ListenerProxy implements com.lorradex.aidl.DownloadAidlListener {
            // Binder of the remote listener; asBinder returns it, so callers see the underlying
            // binder rather than the proxy.
            public IBinder remote;
            // One field shared by all ListenerProxy instances, read only after a transact returns
            // false.
            public static DownloadAidlListener defaultImpl = null;

            public ListenerProxy(IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A false return means the remote binder did not handle code 1; the fallback's
                    // result is returned directly and the reply parcel is left unread.
                    if (!this.remote.transact(TRANSACTION_getState, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        return  ListenerStub.getDefaultImpl().getState();
                    }
                    reply.readException();
                    // Must follow readException; swapping the two would take the no-exception
                    // marker for the state.
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool on every path,
                    // including the early return and thrown exceptions; neither may be used
                    // afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStart(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    // Flags 0 make this a two-way call, so the caller waits until the remote
                    // onStart has returned and its reply is available.
                    if (!this.remote.transact(TRANSACTION_onStart, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onStart(downloadInfo);
                        return;
                    }
                    // Surfaces any exception the remote side put into the reply as an exception
                    // thrown here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPrepare(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }

                    if (!this.remote.transact(TRANSACTION_onPrepare, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onPrepare(downloadInfo);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    if (!this.remote.transact(TRANSACTION_onProgress, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onProgress(downloadInfo);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPause(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    if (!this.remote.transact(TRANSACTION_onPause, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onPause(downloadInfo);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCancel(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    if (!this.remote.transact(TRANSACTION_onCancel, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onCancel(downloadInfo);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The exception flag is written even when the info was null, so the stub
                    // always finds two flags for this code.
                    if(baseException != null) {
                        data.writeInt(1);
                        baseException.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.remote.transact(TRANSACTION_onError, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onError(downloadInfo, baseException);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    if (!this.remote.transact(TRANSACTION_onSuccess, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onSuccess(downloadInfo);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onComplete(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    if (!this.remote.transact(TRANSACTION_onComplete, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onComplete(downloadInfo);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRetry(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(downloadInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }

                    if (!this.remote.transact(TRANSACTION_onRetry, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onRetry(downloadInfo);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPrepareError(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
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

                    if (!this.remote.transact(TRANSACTION_onPrepareError, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onPrepareError(downloadInfo, baseException);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgressError(DownloadInfo downloadInfo, BaseException baseException) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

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

                    if (!this.remote.transact(TRANSACTION_onProgressError, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onProgressError(downloadInfo, baseException);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSchedule(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    if(downloadInfo == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }

                    if (!this.remote.transact(TRANSACTION_onSchedule, data, reply, 0) && ListenerStub.getDefaultImpl() != null) {
                        ListenerStub.getDefaultImpl().onSchedule(downloadInfo);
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
