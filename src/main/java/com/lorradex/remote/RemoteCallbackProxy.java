/*
 * Lets AppLogService calls cross a Function-based boundary as SparseArray requests, with the code
 * in slot 0 and arguments in slots 1 and 2. Outgoing methods go to the delegate when set, or else
 * to the dispatcher. apply unpacks incoming requests into calls on this proxy. Callbacks are the
 * one argument that changes form: setCallback wraps them in the zve package's proxy class before
 * sending, and case 4 wraps the received Function back into a Callback.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.zve.Callback;

import java.util.function.Function;

import org.json.JSONObject;

/**
 * Delegate-or-dispatcher proxy for AppLogService; codes 1 to 11 map one-to-one to the interface
 * methods, with -4 and -5 reserved for rebinding and unwrapping.
 */
@Keep(value = {0,1,1941,5})public class RemoteCallbackProxy implements AppLogService,Function{
   // When set, this receives every outgoing call, and the dispatcher is not used.
   public volatile  AppLogService delegate;
   // Used for outgoing calls only when the delegate is null; if both are null, those calls throw
   // NullPointerException.
   public volatile  Function dispatcher;
   public RemoteCallbackProxy(AppLogService delegate) {
      this.delegate = delegate;
   }
   public RemoteCallbackProxy(Function dispatcher) {
      this.dispatcher = dispatcher;
   }
   @Override
   public java.lang.Object apply(java.lang.Object input) {
      SparseArray args = (SparseArray) input;
      java.lang.Object result = null;
      java.lang.Object value;
      // slot 0 holds the operation code, the following slots its arguments
      switch ((int) args.get(0)) {
         case 2 :
            // Slot 1 must hold a Boolean, and unboxing a null there throws NullPointerException.
            return getOaid(((java.lang.Boolean)args.get(1)).booleanValue());
         case 5 :
            flush();
            // flush and reset return nothing, so the reply for codes 5 and 6 is null.
            break;
         case 7 :
            return getToken();
         case 6 :
            reset();
            break;
         case 10 :
            // The name and the JSONObject are read from slots 1 and 2, in the order that sendAsync
            // and sendEvent write them.
            sendAsync(( java.lang.String)args.get(1),( org.json.JSONObject)args.get(2));
            break;
         case 1 :
            return getDeviceId();
         case -4:
            // swaps in a new dispatcher and drops the delegate
            value = (Function) args.get(1);
            // A null replacement is ignored and the binding stays as it was.
            if(value != null) {dispatcher=(Function) value;delegate=null;}
            break;
         case -5 : 
            // hands out the wrapped target
            value = dispatcher;
            // Returns the delegate if set, otherwise the dispatcher.
            value = delegate != null ? delegate : value;
            return value;
         case 9 :
            sendEvent(( java.lang.String)args.get(1),( org.json.JSONObject)args.get(2));
            break;
         case 11 :
            return isReady();
         case 4 :
            value = args.get(1);
            // A raw Function received across the boundary is wrapped back into a Callback; null
            // stays null.
            setCallback((Callback) (value != null ? new com.lorradex.zve.RemoteCallbackProxy((Function) value) : value));
            break;
         case 3 :
            // The cast to int unboxes slot 2 as an Integer, so a missing mode throws
            // NullPointerException.
            return encode(((byte[])args.get(1)),(int)args.get(2));
         case 8 :
            return combine(( java.lang.String)args.get(1),( java.lang.String)args.get(2));
      }
      return result;
   }
   @Override
   public boolean equals(java.lang.Object other) {
      if(other == null) return false;
      Object target;
      // When both fields are set, the dispatcher is the target used for equality.
      target = dispatcher != null ? dispatcher : delegate;
      if(target == null) return super.equals(other);
      return other.equals(target);
      }
   public int hashCode() {
      Object target;
      target = dispatcher != null ? dispatcher : delegate;
      // Hashes the same target equals uses, falling back to identity when both are null.
      if(target == null) return super.hashCode();
      return target.hashCode();
      }
   @Override
   public boolean isReady() {
      SparseArray request;
      java.lang.Object response;
      if(delegate != null) {
         return delegate.isReady();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(11));
      response = dispatcher.apply(request);
      // A null reply reads as false.
      return response != null ? ((java.lang.Boolean) response).booleanValue() : false;
   }
   @Override
   public java.lang.String getDeviceId() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getDeviceId();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(1));
      // The reply is cast to String, and null passes through.
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public java.lang.String combine(java.lang.String first, java.lang.String second) {
      SparseArray request;
      if(delegate != null) {
         return delegate.combine(first, second);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(8));
      request.put(1, first);
      // first and second keep their order in slots 1 and 2, which case 8 reads back in the same
      // order.
      request.put(2, second);
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public java.lang.String getOaid(boolean flag) {
      SparseArray request;
      if(delegate != null) {
         return delegate.getOaid(flag);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(2));
      // The flag is boxed so it fits the Object slot; case 2 on the other side unboxes it again.
      request.put(1, Boolean.valueOf(flag));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public void setCallback(Callback callback2) {
      SparseArray request;
      if(delegate != null) {
         delegate.setCallback(callback2);
         return;
      }
      request = new SparseArray();
      // The zve proxy class is fully qualified because it shares this class's simple name.
      request.put(0, Integer.valueOf(4));
      // The callback is wrapped in a com.lorradex.zve.RemoteCallbackProxy before crossing, mirroring the unwrap in case
      // 4.
      request.put(1,callback2 != null ? new com.lorradex.zve.RemoteCallbackProxy(callback2):callback2);
      // The dispatcher's reply is discarded.
      dispatcher.apply(request);
      }
   @Override
   public void sendEvent(java.lang.String name, JSONObject data) {
      SparseArray request;
      if(delegate != null) {
         delegate.sendEvent(name, data);
         return;
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(9));
      request.put(1, name);
      request.put(2, data);
      // Fire-and-forget: the reply is discarded, as it is for sendAsync.
      dispatcher.apply(request);
   }
   @Override
   public byte[] encode(byte[] data, int mode) {
      SparseArray request;
      if(delegate != null) {
         return delegate.encode(data, mode);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(3));
      request.put(1, data);
      // mode is boxed into slot 2; for example, mode 3 travels as Integer 3 and case 3 unboxes it
      // back to 3.
      request.put(2, Integer.valueOf(mode));
      // The reply must be a byte array or null.
      return (byte[]) dispatcher.apply(request);
   }
   @Override
   public java.lang.String getToken() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getToken();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(7));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public void flush() {
      SparseArray request;
      if(delegate != null) {
         delegate.flush();
         return;
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(5));
      // No arguments are sent, and the reply is discarded.
      dispatcher.apply(request);
   }
   @Override
   public void sendAsync(java.lang.String name, JSONObject data) {
      SparseArray request;
      if(delegate != null) {
         delegate.sendAsync(name, data);
         return;
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(10));
      request.put(1, name);
      request.put(2, data);
      dispatcher.apply(request);
   }
   @Override
   public void reset() {
      SparseArray request;
      if(delegate != null) {
         delegate.reset();
         return;
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(6));
      // No arguments are sent, and the reply is discarded.
      dispatcher.apply(request);
      }
}
