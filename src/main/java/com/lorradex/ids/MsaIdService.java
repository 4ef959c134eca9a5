/*
 * Defines a Binder interface for reading three identifier strings and two flags and for a reset
 * command, split into Stub and Proxy. asInterface gives either a local implementation or a Proxy.
 * Proxy sends each call under codes 1 to 6 with the interface token, and Stub.onTransact checks
 * the token, runs the matching method and writes the reply. Every Proxy method first checks
 * whether transact reported the code unhandled. If so, and a default implementation is stored in
 * Proxy.sDefaultImpl, the call goes to that object instead of reading the reply. That static field
 * is shared by all proxies and read through Stub.getDefaultImpl.
 */
package com.lorradex.ids;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.meta.ClassTag;

public interface MsaIdService extends IInterface {
    String getAaid() throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    boolean isTrackingLimited() throws RemoteException;

    void reset() throws RemoteException;

    @ClassTag(codes = {0, 1, 681, 108})
    public static abstract class Stub extends Binder implements MsaIdService {

        @ClassTag(codes = {0, 1, 681, 909})
        private static class Proxy implements MsaIdService {
            // Static, so one fallback serves every Proxy instance; while it is null, the fallback
            // branches are skipped and the reply is read as usual.
            public static MsaIdService sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // transact returns false when the service side did not handle code 1. Only
                    // then, and only when a fallback is present, is the reply ignored and the
                    // fallback's answer returned. When transact returns false and there is no
                    // fallback, readException and then readString run on the reply as it stands.
                    if (!this.remote.transact(1, data, reply, 0) && MsaIdService.Stub.getDefaultImpl() != null) {
                        return MsaIdService.Stub.getDefaultImpl().getOaid();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    if (!this.remote.transact(2, data, reply, 0) && MsaIdService.Stub.getDefaultImpl() != null) {
                        return MsaIdService.Stub.getDefaultImpl().getVaid();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    if (!this.remote.transact(3, data, reply, 0) && MsaIdService.Stub.getDefaultImpl() != null) {
                        return MsaIdService.Stub.getDefaultImpl().getAaid();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // Starts false and becomes true only when the reply int is nonzero, matching
                    // case 4 of onTransact, which writes 1 or 0.
                    boolean result = false;
                    if (!this.remote.transact(4, data, reply, 0) && MsaIdService.Stub.getDefaultImpl() != null) {
                        return MsaIdService.Stub.getDefaultImpl().isEnabled();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTrackingLimited() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    boolean result = false;
                    if (!this.remote.transact(5, data, reply, 0) && MsaIdService.Stub.getDefaultImpl() != null) {
                        return MsaIdService.Stub.getDefaultImpl().isTrackingLimited();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    if (!this.remote.transact(6, data, reply, 0) && MsaIdService.Stub.getDefaultImpl() != null) {
                        // reset returns nothing, so the fallback is only invoked, and the method
                        // returns early without reading the reply.
                        MsaIdService.Stub.getDefaultImpl().reset();
                        return;
                    }
                    // Reads only the exception header, since case 6 writes no payload after
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        // A null binder gives null; a binder without a matching local MsaIdService is wrapped in a
        // fresh Proxy on each call.
        public static MsaIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.bun.lib.MsaIdInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof MsaIdService)) {
                return new Proxy(obj);
            }
            return (MsaIdService) queryLocalInterface;
        }

        // Exposes the shared fallback to the Proxy methods and returns whatever Proxy.sDefaultImpl
        // holds, null included.
        public static MsaIdService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String id;
            boolean isTrackingLimited;
            // Encodes the flag results of cases 4 and 5 as 1 or 0. It starts at 0 on each
            // onTransact call, so one transaction's value never carries into another.
            int booleanReply = 0;
            switch (code) {
                case 1:
                    // Checks the token written by the proxy's writeInterfaceToken and throws if it
                    // names another interface, before the method runs.
                    data.enforceInterface("com.bun.lib.MsaIdInterface");
                    id = getOaid();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                case 2:
                    data.enforceInterface("com.bun.lib.MsaIdInterface");
                    id = getVaid();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                case 3:
                    data.enforceInterface("com.bun.lib.MsaIdInterface");
                    id = getAaid();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                case 4:
                    data.enforceInterface("com.bun.lib.MsaIdInterface");
                    // Case 4 sends isEnabled as an int, with true written as 1 and false as 0.
                    // Proxy.isEnabled turns it back into a boolean with a nonzero test.
                    boolean enabled = isEnabled();
                    reply.writeNoException();
                    if (enabled) {
                        booleanReply = 1;
                    }
                    reply.writeInt(booleanReply);
                    return true;
                case 5:
                    data.enforceInterface("com.bun.lib.MsaIdInterface");
                    isTrackingLimited = isTrackingLimited();
                    reply.writeNoException();
                    if (isTrackingLimited) {
                        // Writes 1 when tracking is limited, reusing the same variable as
                        // case 4.
                        booleanReply = 1;
                    }
                    reply.writeInt(booleanReply);
                    return true;
                case 6:
                    data.enforceInterface("com.bun.lib.MsaIdInterface");
                    // reset may throw; reaching writeNoException means it completed, and the reply
                    // carries only that header.
                    reset();
                    reply.writeNoException();
                    return true;
                // The interface query is answered with the descriptor alone, and unlike the other
                // cases, no token check is applied.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.bun.lib.MsaIdInterface");
                    return true;
                default:
                    // Codes other than 1 to 6 and the interface query go to Binder's default
                    // handling. When that returns false, the calling Proxy sees transact return
                    // false and may use the stored fallback.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
