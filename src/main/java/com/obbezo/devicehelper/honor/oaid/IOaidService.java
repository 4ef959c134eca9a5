/*
 * Lets a client register and unregister a callback with a remote Android service over Binder.
 * `asInterface` returns the in-process implementation when the binder has one. Otherwise it wraps
 * the binder in `OaidServiceProxy`. Both proxy calls go through one `transact` helper, which sends
 * the interface token and the callback binder under a fixed transaction code and rethrows any
 * exception the remote side reports.
 */
package com.obbezo.devicehelper.honor.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obbezo.devicehelper.honor.oaid.OaidCallback.IOaidCallback;

public interface IOaidService extends IInterface {

    void registerCallback(IOaidCallback callback)throws RemoteException;
    void unregisterCallback(IOaidCallback callback)throws RemoteException;

    abstract class OaidServiceStub extends Binder implements IOaidService{
        /**
         * A null binder gives null. `queryLocalInterface` returns a local object only when the
         * binder lives in this process. If that object is absent or not an `IOaidService`, callers
         * get a proxy and every call becomes a cross-process transaction.
         */
        public static IOaidService asInterface(IBinder binder,String descriptor){
            if (binder == null){
                return null;
            }else {
                IInterface interface1 = binder.queryLocalInterface(descriptor);
                return (IOaidService) ((interface1 == null || false == (interface1 instanceof IOaidService)) ? new OaidServiceProxy(binder,descriptor) : interface1);
            }
        }

        public static class OaidServiceProxy implements IOaidService {
            /**
             * These codes are sent unchanged as the transaction code, so they must match the codes
             * the remote side dispatches on.
             */
            private static final int TRANSACTION_register = 2;
            private static final int TRANSACTION_unregister = 3;
            public IBinder remote;
            private final String descriptor;

            /**
             * The fixed string is written as the interface token at the start of every call made
             * through this proxy.
             */
            public OaidServiceProxy(IBinder binder){
                this(binder, "com.hihonor.cloudservice.oaid.IOAIDService");
            }

            OaidServiceProxy(IBinder remote,String descriptor){
                this.remote = remote;
                this.descriptor = descriptor;
            }
            /**
             * Both parcels come from the `Parcel` pool and are recycled in `finally`, even when
             * the call throws. A null callback is written as a null binder rather than skipped.
             */
            private void transact(int code,IOaidCallback callback)throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(this.descriptor);
                    IBinder callbackBinder;
                    if (callback == null){
                        callbackBinder = null;
                    }else {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    // Flag 0 makes this a blocking call that waits for the reply. A false return
                    // means the remote did not handle the code and is turned into a
                    // `RemoteException`, while `readException` rethrows an exception the remote
                    // wrote into the reply.
                    if (this.remote.transact(code,data,reply,0)){
                        reply.readException();
                    }else {
                        throw new RemoteException("Honor OAID service rejected transaction " + code);
                    }

                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IOaidCallback callback)throws RemoteException{
                transact(TRANSACTION_register,callback);
            }

            @Override
            public IBinder asBinder(){
                return this.remote;
            }

            @Override
            public void unregisterCallback(IOaidCallback callback) throws RemoteException {
                transact(TRANSACTION_unregister,callback);
            }
        }
    }
}
