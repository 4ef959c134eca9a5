/*
 * Adapts an AdSdkBridge to a call protocol built on Function, where each call travels as a
 * SparseArray with an operation code in slot 0. An instance holds either a local delegate, which
 * gets each call directly, or a dispatcher, which gets the call packed as code 1 plus its
 * arguments. On the receiving side, apply unpacks such a request and runs the matching method.
 * Codes -4 and -5 rebind to a new dispatcher and return the wrapped target.
 */
package com.lorradex.remote;

import android.os.Bundle;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep(value = {0,1,1941,849})public class RemoteAdSdkProxy implements AdSdkBridge,Function{
   public volatile  AdSdkBridge delegate;
   public volatile  Function dispatcher;
   public RemoteAdSdkProxy(AdSdkBridge delegate) {
      this.delegate = delegate;
   }
   public RemoteAdSdkProxy(Function dispatcher) {
      this.dispatcher = dispatcher;
   }
   @Override
   public java.lang.Object apply(java.lang.Object input) {
      // Casting slot 0 to int unboxes it, so a request with no code throws NullPointerException;
      // codes with no case fall through and return null.
      SparseArray args = (SparseArray) input;
      java.lang.Object result = null;
      java.lang.Object value;
      // slot 0 holds the operation code, the following slots its arguments
      switch ((int) args.get(0)) {
         case -4:
            // swaps in a new dispatcher and drops the delegate
            value = (Function) args.get(1);
            // A null replacement is ignored, which keeps the current binding.
            if(value != null) {dispatcher=(Function) value;delegate=null;}
            break;
         case -5 : 
            // hands out the wrapped target
            value = dispatcher;
            value = delegate != null ? delegate : value;
            return value;
         case 1 :
            return getDispatchAdSdkInitializer((Bundle) args.get(1),args.get(2));
      }
      return result;
   }
   @Override
   public boolean equals(java.lang.Object other) {
      if(other == null) return false;
      Object target;
      // Here the dispatcher wins when both fields are set, while code -5 prefers the delegate; the
      // comparison runs in the other object's equals.
      target = dispatcher != null ? dispatcher : delegate;
      if(target == null) return super.equals(other);
      return other.equals(target);
      }
   public int hashCode() {
      Object target;
      target = dispatcher != null ? dispatcher : delegate;
      // Hashes the same target that equals compares against, so the two methods stay consistent.
      if(target == null) return super.hashCode();
      return target.hashCode();
      }
   @Override
   public java.lang.Object getDispatchAdSdkInitializer(Bundle bundle, Object extra) {
      SparseArray request;
      Object result;
      if(delegate != null) {
         return delegate.getDispatchAdSdkInitializer(bundle, extra);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(1));
      request.put(1, bundle);
      request.put(2, extra);
      // Without a delegate the dispatcher must be set, or this throws NullPointerException; the
      // request carries code 1, the code that apply routes back to this method.
      result = dispatcher.apply(request);
      return result;
   }
}
