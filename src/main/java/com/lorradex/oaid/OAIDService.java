/*
 * Defines a Binder service interface with a call that reports a fixed set of values and calls that
 * register or unregister an OAIDCallback, together with their dispatch and marshalling. A client
 * gets an OAIDService through asInterface, and its proxy turns each call into a numbered
 * transaction. On the receiving side, Stub's onTransact checks the descriptor, rebuilds the
 * arguments and calls the matching method on the concrete subclass. Callbacks cross the boundary
 * as binders, and the receiver turns them back into OAIDCallback objects with
 * OAIDCallback.Stub.asInterface, so calls made on them are sent back over Binder.
 */
package com.lorradex.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.Keep;

public interface OAIDService extends IInterface {
  void registerCallback(OAIDCallback callback) throws RemoteException;
  
  void reportValues(int code, long longValue, boolean flag, float floatValue, double doubleValue, String text) throws RemoteException;
  
  void unregisterCallback(OAIDCallback callback) throws RemoteException;
  
  @Keep(value = {0, 1, 111, 48})
  abstract class Stub extends Binder implements OAIDService {
    public static OAIDService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.hihonor.cloudservice.oaid.IOAIDService");
      // Returns the binder's own object when its local interface query yields an OAIDService, and
      // otherwise a proxy that marshals every call; a null binder gives null.
      return (iInterface != null && iInterface instanceof OAIDService) ? (OAIDService)iInterface : new Proxy2(binder);
    }
    
    public static OAIDService getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes are 1 for reportValues, 2 for registerCallback and 3 for unregisterCallback, and
      // they must stay equal to the numbers the proxy passes to transact.
      if (code != 1) {
        if (code != 2) {
          if (code != 3) {
            // INTERFACE_TRANSACTION is the standard interface query code and is answered with the
            // descriptor string.
            if (code != IBinder.INTERFACE_TRANSACTION)
              return super.onTransact(code, data, reply, flags); 
            reply.writeString("com.hihonor.cloudservice.oaid.IOAIDService");
            return true;
          } 
          data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDService");
          // A null binder read here becomes a null callback, because asInterface returns null for
          // null.
          unregisterCallback(OAIDCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        } 
        data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDService");
        registerCallback(OAIDCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      } 
      data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDService");
      int value = data.readInt();
      long longValue = data.readLong();
      // Uses the same layout as OAIDCallback's onValues, with the boolean sent as an int where any
      // non-zero value means true.
      boolean flag = true;
      if (data.readInt() == 0)
        flag = false; 
      float floatValue = data.readFloat();
      double doubleValue = data.readDouble();
      String text = data.readString();
      reportValues(value, longValue, flag, floatValue, doubleValue, text);
      reply.writeNoException();
      return true;
    }
    
    @Keep(value = {0, 1, 111, 112})
    private static class Proxy2 implements OAIDService {
      // Shared by every proxy of this interface and consulted only when a transaction returns
      // false.
      public static OAIDService sDefaultImpl;
      
      public IBinder mRemote;
      
      public Proxy2(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      @Override
      public void registerCallback(OAIDCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
          // A null callback is sent as a null binder and reaches the service as a null callback.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          if (!this.mRemote.transact(2, data, reply, 0) && OAIDService.Stub.getDefaultImpl() != null) {
            OAIDService.Stub.getDefaultImpl().registerCallback(callback);
            return;
          } 
          // Any exception the service wrote into the reply is rethrown to the caller here.
          reply.readException();
          return;
        } finally {
          // The parcels are returned to the pool on every path, including the
          // default-implementation return and exceptions.
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void reportValues(int code, long longValue, boolean flag, float floatValue, double doubleValue, String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
          data.writeInt(code);
          data.writeLong(longValue);
          data.writeInt(flag ? 1 : 0);
          data.writeFloat(floatValue);
          data.writeDouble(doubleValue);
          data.writeString(text);
          if (!this.mRemote.transact(1, data, reply, 0) && OAIDService.Stub.getDefaultImpl() != null) {
            OAIDService.Stub.getDefaultImpl().reportValues(code, longValue, flag, floatValue, doubleValue, text);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void unregisterCallback(OAIDCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDService");
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          // Code 3 matches the unregister branch of onTransact; reusing 2 would register the
          // callback instead.
          if (!this.mRemote.transact(3, data, reply, 0) && OAIDService.Stub.getDefaultImpl() != null) {
            OAIDService.Stub.getDefaultImpl().unregisterCallback(callback);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
}
