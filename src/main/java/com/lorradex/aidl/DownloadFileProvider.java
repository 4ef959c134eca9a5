/*
 * Defines a Binder interface through which one process asks another for a file Uri, given a
 * package name and a save path. On the serving side, Stub decodes transaction code 1, calls the
 * subclass's getFileUri and writes the result back. On the calling side, Proxy2 encodes the same
 * arguments in the same order and sends them over the IBinder. asInterface picks between the two:
 * a direct local object or a marshalling proxy.
 */
package com.lorradex.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.Keep;

public interface DownloadFileProvider extends IInterface {
    Uri getFileUri(String packageName, String savePath) throws RemoteException;

    @Keep(value={0, 1, 88, 356}) abstract class Stub extends Binder implements DownloadFileProvider {

        public static DownloadFileProvider getDefaultImpl(){
            return Stub.Proxy2.sDefaultImpl;
        }

        // A null binder yields null. If the binder belongs to this process, queryLocalInterface
        // returns the Stub registered under the descriptor and calls skip marshalling; otherwise
        // every call goes through a new Proxy2.
        public static DownloadFileProvider asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
            if (queryLocalInterface != null && (queryLocalInterface instanceof DownloadFileProvider)) {
                return (DownloadFileProvider) queryLocalInterface;
            }
            return new Stub.Proxy2(iBinder);
        }

        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface find
            // this object in-process.
            attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is getFileUri. INTERFACE_TRANSACTION answers with the descriptor, and any
            // other code falls through to Binder's default handling.
            if (code != 1) {
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            // The token check must match Proxy2's writeInterfaceToken, and the two reads must keep
            // the write order: packageName first, then savePath.
            data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
            Uri fileUri = getFileUri(data.readString(), data.readString());
            reply.writeNoException();
            // A leading int of 1 or 0 marks whether a Uri follows, so a null result crosses the
            // boundary. Proxy2 reads this flag before reading the Uri.
            if (fileUri != null) {
                reply.writeInt(1);
                fileUri.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        @Keep(value={0, 1, 88, 1471})
        private static class Proxy2 implements DownloadFileProvider {
            public static DownloadFileProvider sDefaultImpl;
            public IBinder remote;

            public Proxy2(android.os.IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.remote;
            }

            @Override
            // com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider
            public Uri getFileUri(String packageName, String savePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadAidlFileProvider");
                    data.writeString(packageName);
                    data.writeString(savePath);
                    // When transact returns false and a default implementation has been set, the
                    // call is served locally by that implementation instead.
                    if (!this.remote.transact(1, data, reply, 0) && DownloadFileProvider.Stub.getDefaultImpl() != null) {
                        return DownloadFileProvider.Stub.getDefaultImpl().getFileUri(packageName, savePath);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when
                    // readException rethrows a remote failure.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
