/*
 * Defines a two-method Binder callback and how its calls cross a process boundary. Stub receives
 * transactions and unpacks each parcel into onBundle or onValues on the local subclass, while the
 * private proxy packs the same arguments into a parcel and sends them through a remote IBinder.
 * The proxy and onTransact must use the same descriptor, transaction codes and field order, or
 * calls land in the wrong method or fail the interface check. asInterface chooses between the two:
 * it returns the local object when the binder lives in this process and a proxy otherwise.
 */
package com.lorradex.oaid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorradex.annotation.Keep;

public interface OAIDCallback extends IInterface {
  void onBundle(int code, Bundle bundle) throws RemoteException;
  
  void onValues(int code, long longValue, boolean flag, float floatValue, double doubleValue, String text) throws RemoteException;
  
  @Keep(value = {0, 1, 111, 220})
  abstract class Stub extends Binder implements OAIDCallback {
    public Stub() {
      // Registering this object under the descriptor is what lets queryLocalInterface in
      // asInterface hand back this same object instead of wrapping it in a proxy.
      attachInterface(this, "com.hihonor.cloudservice.oaid.IOAIDCallBack");
    }
    
    public static OAIDCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack");
      // A null binder yields null, and a binder whose local interface query gives nothing is
      // wrapped so that each call becomes a transaction.
      return (iInterface != null && iInterface instanceof OAIDCallback) ? (OAIDCallback)iInterface : new Proxy2(binder);
    }
    
    public static OAIDCallback getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Transaction codes: 1 is onValues, 2 is onBundle, INTERFACE_TRANSACTION is the standard
      // interface query that answers with the descriptor.
      if (code != 1) {
        if (code != 2) {
          if (code != IBinder.INTERFACE_TRANSACTION)
            return super.onTransact(code, data, reply, flags); 
          reply.writeString("com.hihonor.cloudservice.oaid.IOAIDCallBack");
          return true;
        } 
        data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack");
        int resultCode = data.readInt();
        Bundle bundle;
        // A leading int of 0 marks a null bundle, matching the 1 or 0 flag the proxy writes before
        // the bundle body.
        if (data.readInt() != 0) {
          bundle = Bundle.CREATOR.createFromParcel(data);
        } else {
          bundle = null;
        } 
        onBundle(resultCode, bundle);
        reply.writeNoException();
        return true;
      } 
      data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack");
      int value = data.readInt();
      long longValue = data.readLong();
      // Booleans travel as an int, and any non-zero value reads as true.
      boolean flag = true;
      if (data.readInt() == 0)
        flag = false; 
      float floatValue = data.readFloat();
      double doubleValue = data.readDouble();
      String text = data.readString();
      onValues(value, longValue, flag, floatValue, doubleValue, text);
      reply.writeNoException();
      return true;
    }
    
    @Keep(value = {0, 1, 111, 512})
    private static class Proxy2 implements OAIDCallback {
      // Fallback returned by getDefaultImpl; when a transaction reports false and this is set, the
      // proxy forwards the call here instead of reading a reply.
      public static OAIDCallback sDefaultImpl;
      
      public IBinder mRemote;
      
      public Proxy2(IBinder remote) {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      @Override
      public void onBundle(int code, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The token must be written first, because onTransact checks it with enforceInterface
          // before it reads any argument.
          data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDCallBack");
          data.writeInt(code);
          if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          // transact returns false when the remote side did not handle the code; only then, and
          // only with a default implementation present, is the call redirected locally.
          if (!this.mRemote.transact(2, data, reply, 0) && OAIDCallback.Stub.getDefaultImpl() != null) {
            OAIDCallback.Stub.getDefaultImpl().onBundle(code, bundle);
            return;
          } 
          // Rethrows any exception the remote onTransact recorded in the reply; after
          // writeNoException on that side, this does nothing.
          reply.readException();
          return;
        } finally {
          // Both parcels come from the pool via obtain and go back on every path, including the
          // early return and thrown exceptions.
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void onValues(int code, long longValue, boolean flag, float floatValue, double doubleValue, String text) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.hihonor.cloudservice.oaid.IOAIDCallBack");
          data.writeInt(code);
          data.writeLong(longValue);
          // The write order mirrors the reads in onTransact: int, long, the boolean as 1 or 0,
          // float, double, then string.
          data.writeInt(flag ? 1 : 0);
          data.writeFloat(floatValue);
          data.writeDouble(doubleValue);
          data.writeString(text);
          if (!this.mRemote.transact(1, data, reply, 0) && OAIDCallback.Stub.getDefaultImpl() != null) {
            OAIDCallback.Stub.getDefaultImpl().onValues(code, longValue, flag, floatValue, doubleValue, text);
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
