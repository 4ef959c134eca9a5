/*
 * Carries StringStore calls over a Function boundary as SparseArray requests. Slot 0 holds the
 * code, 1 to 4 for the string, int, long and boolean getters and 5 for putStringValue; slot 1
 * holds the key, and slot 2 holds the value for a put. Each method uses the delegate when set, or
 * else sends the request to the dispatcher. Null replies to the primitive getters become 0 or
 * false. apply does the reverse for incoming requests, and codes -4 and -5 rebind the dispatcher
 * and return the wrapped target.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep(value = {0,1,1941,36})public class RemoteStringProxy implements StringStore,Function{
   public volatile  StringStore delegate;
   // Must be set whenever the delegate is null, since the methods call it without a check.
   public volatile  Function dispatcher;
   public RemoteStringProxy(StringStore delegate) {
      this.delegate = delegate;
   }
   public RemoteStringProxy(Function dispatcher) {
      this.dispatcher = dispatcher;
   }
   @Override
   public java.lang.Object apply(java.lang.Object input) {
      SparseArray args = (SparseArray) input;
      java.lang.Object result = null;
      java.lang.Object value;
      // slot 0 holds the operation code, the following slots its arguments
      switch ((int) args.get(0)) {
         case -4:
            // swaps in a new dispatcher and drops the delegate
            value = (Function) args.get(1);
            // A null replacement is ignored; otherwise the delegate is dropped so later calls use
            // the new dispatcher.
            if(value != null) {dispatcher=(Function) value;delegate=null;}
            break;
         case 5 :
            // The key comes from slot 1 and the value from slot 2, matching putStringValue's
            // layout; nothing is returned for code 5.
            putStringValue(( java.lang.String)args.get(1),( java.lang.String)args.get(2));
            break;
         case 2 :
            return getIntValue(( java.lang.String)args.get(1));
         case -5 : 
            // hands out the wrapped target
            value = dispatcher;
            // The delegate is returned in preference to the dispatcher when both are set.
            value = delegate != null ? delegate : value;
            return value;
         case 4 :
            return getBoolValue(( java.lang.String)args.get(1));
         case 3 :
            return getLongValue(( java.lang.String)args.get(1));
         case 1 :
            return getStringValue(( java.lang.String)args.get(1));
      }
      // Codes with no case return null.
      return result;
   }
   @Override
   public boolean equals(java.lang.Object other) {
      if(other == null) return false;
      Object target;
      // The dispatcher is preferred here, so equality and hashing follow it when both fields are
      // set.
      target = dispatcher != null ? dispatcher : delegate;
      if(target == null) return super.equals(other);
      return other.equals(target);
      }
   public int hashCode() {
      Object target;
      target = dispatcher != null ? dispatcher : delegate;
      if(target == null) return super.hashCode();
      return target.hashCode();
      }
   @Override
   public java.lang.String getStringValue(java.lang.String key) {
      SparseArray request;
      if(this.delegate != null) {
         return this.delegate.getStringValue(key);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(1));
      request.put(1, key);
      // A null reply, such as for a missing key, is returned as null.
      return (java.lang.String) this.dispatcher.apply(request);
   }
   @Override
   public void putStringValue(java.lang.String key, java.lang.String value) {
      if(delegate != null) {
         delegate.putStringValue(key, value);
         return;
      }
      SparseArray request = new SparseArray();
      request.put(0, Integer.valueOf(5));
      request.put(1, key);
      request.put(2, value);
      // The dispatcher's reply is discarded.
      dispatcher.apply(request);
   }
   @Override
   public boolean getBoolValue(java.lang.String key) {
      boolean result = false;
      SparseArray request;
      java.lang.Object response;
      if(this.delegate != null) {
         return this.delegate.getBoolValue(key);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(4));
      request.put(1, key);
      response = this.dispatcher.apply(request);
      if(response != null) {
         // A null reply leaves the result false.
         result = ((Boolean) response).booleanValue();
      }
      return result;
   }
   @Override
   public int getIntValue(java.lang.String key) {
      int result = 0;
      SparseArray request;
      java.lang.Object response;
      if(this.delegate != null) {
         return this.delegate.getIntValue(key);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(2));
      request.put(1, key);
      response = this.dispatcher.apply(request);
      if(response != null) {
         // The reply must be an Integer; null leaves the result at 0.
         result = ((Integer) response).intValue();
      }
      return result;
   }
   @Override
   public long getLongValue(java.lang.String key) {
      long result = 0;
      SparseArray request;
      java.lang.Object response;
      if(this.delegate != null) {
         return this.delegate.getLongValue(key);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(3));
      request.put(1, key);
      response = this.dispatcher.apply(request);
      if(response != null) {
         // The reply must be a Long, not an Integer; null leaves the result at 0.
         result = ((Long) response).longValue();
      }
      return result;
   }
}
