/*
 * Carries StatusSource calls over a Function boundary as SparseArray requests, with code 1 for
 * getLabel, 2 for isEnabled, 3 for getLevel and 4 for getTimestamp in slot 0. Each getter uses the
 * delegate when set, or else sends its code to the dispatcher and turns a null reply into 0 or
 * false. apply reads incoming codes and calls the same getters. Codes -4 and -5 rebind the
 * dispatcher and return the wrapped target.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep(value = {0,1,1941,881})
public class RemoteStateProxy implements StatusSource,Function{
   public volatile  StatusSource delegate;
   // Must be set whenever the delegate is null, because the getters call it without a null check.
   public volatile  Function dispatcher;
   public RemoteStateProxy(StatusSource delegate) {
      this.delegate = delegate;
   }
   public RemoteStateProxy(Function dispatcher) {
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
            // Rebinding clears the delegate so later calls go to the new dispatcher; a null
            // replacement does nothing.
            if(value != null) {dispatcher=(Function) value;delegate=null;}
            break;
         case 2 :
            return isEnabled();
         case -5 : 
            // hands out the wrapped target
            value = dispatcher;
            // The delegate is returned in preference to the dispatcher when both are set.
            value = delegate != null ? delegate : value;
            return value;
         case 1 :
            return getLabel();
         case 4 :
            return getTimestamp();
         case 3 :
            return getLevel();
      }
      // Unknown codes, and a rebind, return null.
      return result;
   }
   @Override
   public boolean equals(java.lang.Object other) {
      if(other == null) return false;
      Object target;
      // Equality uses the dispatcher first, then the delegate, then identity.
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
   public java.lang.String getLabel() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getLabel();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(1));
      return (java.lang.String) this.dispatcher.apply(request);
   }
   @Override
   public long getTimestamp() {
      SparseArray request;
      long result;
      java.lang.Object response;
      if(this.delegate != null) {
         return this.delegate.getTimestamp();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(4));
      response = this.dispatcher.apply(request);
      result = 0;
      if(response != null) {
         // The reply must be a Long; for example, an Integer reply throws ClassCastException,
         // while null leaves the result at 0.
         result = ((Long) response).longValue();
      }
      return result;
   }
   @Override
   public boolean isEnabled() {
      boolean result = false;
      SparseArray request;
      java.lang.Object response;
      if(this.delegate != null) {
         return this.delegate.isEnabled();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(2));
      response = this.dispatcher.apply(request);
      if(response != null) {
         // A null reply leaves the result false.
         result = ((Boolean) response).booleanValue();
      }
      return result;
   }
   @Override
   public int getLevel() {
      SparseArray request;
      java.lang.Object response;
      int result = 0;
      if(this.delegate != null) {
         return this.delegate.getLevel();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(3));
      response = this.dispatcher.apply(request);
      if(response != null) {
         // A null reply leaves the level at 0.
         result = ((Integer) response).intValue();
      }
      return result;
   }
}
