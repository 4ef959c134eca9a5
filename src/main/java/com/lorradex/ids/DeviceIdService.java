/*
 * Defines a Binder interface for fetching a device identifier and an alternate identifier, each
 * optionally on behalf of a named package, plus a support check. Stub.asInterface turns an IBinder
 * into a usable object, returning a local implementation when the binder holds one and otherwise
 * wrapping it in Proxy. Proxy packs each call into a Parcel tagged with the interface descriptor
 * and sends it under a fixed transaction code from 1 to 5. Stub.onTransact on the service side
 * checks that descriptor, dispatches on the same code to the matching method and writes the result
 * back. The codes and the order of values written and read must match on both sides.
 */
package com.lorradex.ids;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.meta.ClassTag;

public interface DeviceIdService extends IInterface {

    String getAlternateId() throws RemoteException;

    String getAlternateIdFor(String callingPackage) throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getDeviceIdFor(String callingPackage) throws RemoteException;

    boolean isSupported() throws RemoteException;

    @ClassTag(codes = {0, 1, 681, 546})
    public static abstract class Stub extends Binder implements DeviceIdService {
        // A null binder gives null. When the binder's local interface is missing or of another
        // type, each call builds a new Proxy, so callers get no cached instance.
        public static DeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdService)) {
                return new Proxy(obj);
            }
            return (DeviceIdService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String id;
            // Stays 0 unless case 3 sets it, so the boolean goes over the wire as an int: true
            // becomes 1, false 0.
            int booleanReply = 0;
            // The interface query answers with the descriptor before the switch so no interface
            // check is applied to it.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.zui.deviceidservice.IDeviceidInterface");
                return true;
            }
            boolean isSupported;
            switch (code) {
                case 1:
                    // enforceInterface reads the token the proxy wrote with writeInterfaceToken
                    // and throws if it names another interface, so it must come before any
                    // argument is read.
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    id = getDeviceId();
                    // The reply starts with the exception header that Proxy consumes with
                    // readException, then the string; swapping these would misalign the proxy's
                    // reads.
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                case 2:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    id = getAlternateId();
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                case 3:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    isSupported = isSupported();
                    reply.writeNoException();
                    if (isSupported) {
                        booleanReply = 1;
                    }
                    reply.writeInt(booleanReply);
                    return true;
                case 4:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    // The package name is the only argument, read right after the token in the
                    // same order Proxy writes it.
                    id = getDeviceIdFor(data.readString());
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                case 5:
                    data.enforceInterface("com.zui.deviceidservice.IDeviceidInterface");
                    id = getAlternateIdFor(data.readString());
                    reply.writeNoException();
                    reply.writeString(id);
                    return true;
                // Any other code goes to Binder's default handling, which serves the framework's
                // own codes and returns false for the rest.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @ClassTag(codes = {0, 1, 681, 713})
        private static class Proxy implements DeviceIdService {
            // The binder every call is sent to; asBinder returns it unchanged.
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Flags 0 makes this a two-way call, so reply is filled by the time transact
                    // returns.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception the service side put in the reply header; only when
                    // none is present does the string follow.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAlternateId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Decodes the int written by case 3 of onTransact: any nonzero value, such as
                    // 1, gives true, and 0 gives false.
                    if (reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDeviceIdFor(String callingPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    // Written after the token because case 4 of onTransact reads it in that order.
                    data.writeString(callingPackage);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAlternateIdFor(String callingPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    data.writeString(callingPackage);
                    this.remote.transact(5, data, reply, 0);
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
