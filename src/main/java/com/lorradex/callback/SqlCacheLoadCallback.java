/*
 * Defines a Binder callback that delivers two maps when a load finishes, usable within a process
 * or across processes. A caller holding an IBinder goes through asInterface: a binder in the same
 * process yields the local Stub, while any other binder gets a Proxy. The Proxy writes the
 * descriptor token and both maps under transaction code 1. The Stub's onTransact checks the token,
 * reads the maps back in the same order and calls onLoadComplete. Both sides must use the
 * identical descriptor string.
 */
package com.lorradex.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.cp.Keep;

import java.util.Map;

public interface SqlCacheLoadCallback extends IInterface {

    /**
     * The maps are parceled as urlMap then topMap, and the Stub reads them in that order, so
     * swapping either side breaks the exchange.
     */
    void onLoadComplete(Map urlMap, Map topMap) throws RemoteException;

    @Keep(ids = {0, 1, 745, 48})
    abstract class Stub extends Binder implements SqlCacheLoadCallback {

        public Stub() {
            // Registering the descriptor makes queryLocalInterface on this binder return this
            // object, which lets in-process callers skip parceling.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
        }

        // A null binder yields null.
        public static SqlCacheLoadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                return localInterface != null && localInterface instanceof SqlCacheLoadCallback ? (SqlCacheLoadCallback) localInterface : new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1 -> {
                    // Throws if the parcel's leading token differs from this descriptor, so calls
                    // meant for another interface are refused.
                    data.enforceInterface("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                    // readHashMap uses this loader to create any custom Parcelable values stored
                    // in the maps.
                    ClassLoader classLoader = this.getClass().getClassLoader();
                    Map urlMap = data.readHashMap(classLoader);
                    Map topMap = data.readHashMap(classLoader);
                    this.onLoadComplete(urlMap, topMap);
                    // Writes the reply header that the Proxy's readException expects.
                    reply.writeNoException();
                    return true;
                }
                // Binder's INTERFACE_TRANSACTION asks for the descriptor
                // and carries no interface token, so it must not go through enforceInterface.
                case INTERFACE_TRANSACTION -> {
                    reply.writeString("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                    return true;
                }
                default -> {
                    // Other codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        // Returns null until Proxy.sDefaultImpl is assigned.
        public static SqlCacheLoadCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Keep(ids = {0, 1, 745, 112})
        private static class Proxy implements SqlCacheLoadCallback {
            // Static, so one fallback is shared by every Proxy instance.
            public static SqlCacheLoadCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onLoadComplete(Map urlMap, Map topMap) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                    data.writeMap(urlMap);
                    data.writeMap(topMap);
                    // Flags 0 makes the call synchronous, blocking until the remote onTransact
                    // returns.
                    boolean handled = this.mRemote.transact(1, data, reply, 0);
                    // Fall back to the local default implementation when the remote side did not handle the call
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLoadComplete(urlMap, topMap);
                        return;
                    }

                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Inside finally, so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
