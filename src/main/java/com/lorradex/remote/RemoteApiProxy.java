/*
 * Bridges ApiService across a boundary where calls travel as SparseArray requests, with the
 * operation code in slot 0 and any arguments in later slots. Each outgoing method uses the
 * delegate when one is set. Otherwise it packs its own code and hands the request to the
 * dispatcher, then casts or unboxes the reply. apply does the reverse: it reads the code, calls
 * the matching method on this proxy and returns the result, with primitives autoboxed. Channel and
 * Store replies come back as Functions and are wrapped in adapters. getContext and resolve never
 * go through the dispatcher.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.service.Channel;
import com.lorradex.service.ChannelAdapter;
import com.lorradex.service.Store;
import com.lorradex.service.StoreAdapter;

import java.util.Map;
import java.util.function.Function;

@Keep(value = {0,1,1941,26})public class RemoteApiProxy implements ApiService,Function{
   // When non-null, every dispatched interface method forwards to this object and ignores the
   // dispatcher.
   public volatile  ApiService delegate;
   // Gets the outgoing requests; if both this and the delegate are null, any dispatched method
   // throws NullPointerException.
   public volatile  Function dispatcher;
   public RemoteApiProxy(ApiService delegate) {
      this.delegate = delegate;
   }
   public RemoteApiProxy(Function dispatcher) {
      this.dispatcher = dispatcher;
   }
   @Override
   public java.lang.String getAppName() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getAppName();
      }
      // Code 23 carries no arguments; a reply that is not a String fails the cast with
      // ClassCastException, and null passes through.
      request = new SparseArray();
      request.put(0, Integer.valueOf(23));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public java.lang.Object apply(java.lang.Object input) {
      SparseArray args = (SparseArray) input;
      java.lang.Object result = null;
      java.lang.Object value;
      // slot 0 holds the operation code, the following slots its arguments
      switch ((int) args.get(0)) {
         case 27 :
            // Code 27 runs resolve here in this process, and no outgoing method in this class
            // sends code 27.
            return resolve(( java.lang.String)args.get(1));
         case 2 :
            return getSessionToken();
         case 14 :
            return getRetryCount();
         case -4:
            // swaps in a new dispatcher and drops the delegate
            value = (Function) args.get(1);
            // A null replacement leaves both fields unchanged.
            if(value != null) {dispatcher=(Function) value;delegate=null;}
            break;
         case -5 : 
            // hands out the wrapped target
            value = dispatcher;
            // Returns the delegate if set, otherwise the dispatcher, which may itself be null.
            value = delegate != null ? delegate : value;
            return value;
         case 24 :
            return getEndpoint();
         case 10 :
            return isMuted();
         case 17 :
            return getStore();
         case 3 :
            return isRunning();
         case 11 :
            return isRecording();
         case 5 :
            return getUserId();
         case 21 :
            return getChannelId();
         case 16 :
            return getMaxSize();
         case 12 :
            return getSizes();
         case 13 :
            return getChannel();
         case 6 :
            return isConnected();
         case 19 :
            return getExtras();
         case 4 :
            return getOption(( java.lang.String)args.get(1));
         case 20 :
            // applyConfig returns nothing, so the caller gets null from this code.
            applyConfig(( SparseArray) args.get(1));
            break;
         case 7 :
            return getRegion();
         case 22 :
            return getLocale();
         case 8 :
            return getAdUnitId();
         case 23 :
            return getAppName();
         case 9 :
            return getTimeout();
         case 15 :
            return getBatchSize();
         case 26 :
            return getVersion();
         case 18 :
            return isActive();
         case 25 :
            return isDebug();
      }
      return result;
   }
   @Override
   public java.lang.String getChannelId() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getChannelId();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(21));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public Channel getChannel() {
	   SparseArray request;
	   Object result;
	   if(this.delegate != null) {
		   return this.delegate.getChannel();
	   }
	   request = new SparseArray();
	   request.put(0, Integer.valueOf(13));
	   result=this.dispatcher.apply(request);
	   // A non-null reply is taken as a Function and wrapped in a ChannelAdapter so the caller
	   // gets a Channel; a null reply is returned as null.
	   return (Channel) (result != null ? new ChannelAdapter( (Function) result):result);
   }
   @Override
   public boolean isActive() {
      boolean result = false;
      SparseArray request;
      java.lang.Object response;
      if(delegate != null) {
         return delegate.isActive();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(18));
      response = dispatcher.apply(request);
      // A null reply yields false rather than a NullPointerException from unboxing.
      if(response != null) {
         result = ((java.lang.Boolean) response).booleanValue();
      }
      return result;
   }
   @Override
   public int getRetryCount() {
      SparseArray request;
      java.lang.Object response;
      int result = 0;
      if(delegate != null) {
         return delegate.getRetryCount();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(14));
      response = dispatcher.apply(request);
      if(response != null) {
         // The reply must be an Integer; for example, a Long reply throws ClassCastException,
         // while null leaves the result at 0.
         result = ((java.lang.Integer) response).intValue();
      }
      return result;
   }
   @Override
   public boolean equals(java.lang.Object other) {
      if(other == null) return false;
      Object target;
      // Prefers the dispatcher over the delegate, unlike code -5, so equality follows whichever
      // one the dispatched methods would not use when both are set.
      target = dispatcher != null ? dispatcher : delegate;
      if(target == null) return super.equals(other);
      return other.equals(target);
      }
   @Override
   public boolean isMuted() {
      SparseArray request;
      java.lang.Object response;
      if(delegate != null) {
         return delegate.isMuted();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(10));
      response = dispatcher.apply(request);
      // Same null-to-false rule as isActive, written as a conditional.
      return response != null ? ((java.lang.Boolean) response).booleanValue() : false;
   }
   public int hashCode() {
      Object target;
      target = dispatcher != null ? dispatcher : delegate;
      // Falls back to identity hashing only when neither field is set, matching the fallback in
      // equals.
      if(target == null) return super.hashCode();
      return target.hashCode();
      }
   @Override
   public Map getExtras() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getExtras();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(19));
      // Any Map the dispatcher returns is passed on as is, and null stays null.
      return (java.util.Map) dispatcher.apply(request);
   }
   @Override
   public Store getStore() {
      SparseArray request;
      Object result;
      if(delegate != null) {
         return delegate.getStore();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(17));
      result = dispatcher.apply(request);
      // As in getChannel, a Function reply is wrapped, here in a StoreAdapter, and null is not
      // wrapped.
      return (Store) (result != null ? new StoreAdapter((Function) result):result);
   }
   @Override
   public java.lang.String getRegion() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getRegion();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(7));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public java.lang.Object getOption(java.lang.String name) {
      SparseArray request;
      if(delegate != null) {
         return delegate.getOption(name);
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(4));
      // The name goes in slot 1, where case 4 of apply reads it back; the reply is returned
      // without a cast.
      request.put(1, name);
      return dispatcher.apply(request);
   }
   @Override
   public java.lang.String getSessionToken() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getSessionToken();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(2));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public void applyConfig(SparseArray sparseArray) {
      SparseArray request;
      if(delegate != null) {
         delegate.applyConfig(sparseArray);
         return;
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(20));
      // The caller's array is nested whole as slot 1, and the dispatcher's reply is discarded.
      request.put(1, sparseArray);
      dispatcher.apply(request);
      }
   @Override
   public int getBatchSize() {
      SparseArray request;
      java.lang.Object response;
      int result = 0;
      if(delegate != null) {
         return delegate.getBatchSize();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(15));
      response = dispatcher.apply(request);
      // A null reply gives a batch size of 0.
      if(response != null) {
         result = ((java.lang.Integer) response).intValue();
      }
      return result;
   }
   @Override
   public boolean isDebug() {
      SparseArray request;
      java.lang.Object response;
      if(delegate != null) {
         return delegate.isDebug();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(25));
      response = dispatcher.apply(request);
      // A null reply reads as false.
      return response != null ? ((java.lang.Boolean) response).booleanValue() : false;
   }
   @Override
   public java.lang.String getEndpoint() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getEndpoint();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(24));
      // The reply is cast to String, so a reply of any other type throws ClassCastException.
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public boolean isConnected() {
      SparseArray request;
      java.lang.Object response;
      if(delegate != null) {
         return delegate.isConnected();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(6));
      response = dispatcher.apply(request);
      // A null reply reads as false.
      return response != null ? ((java.lang.Boolean) response).booleanValue() : false;
   }
   // The host's context has no code over the bridge: the delegate's, else the SDK's own.
   @Override
   public android.content.Context getContext() {
      return delegate != null ? delegate.getContext() : com.lorradex.app.AppContext.getContext();
   }
   public java.lang.Object resolve(java.lang.String name) {
      // Passes this proxy itself to ServiceRegistry, so whatever is resolved sees the proxy and
      // not the raw delegate or dispatcher.
      return ServiceRegistry.resolve(name, this);
   }
   @Override
   public boolean isRunning() {
      SparseArray request;
      java.lang.Object response;
      if(delegate != null) {
         return delegate.isRunning();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(3));
      response = dispatcher.apply(request);
      // A null reply reads as false.
      return response != null ? ((java.lang.Boolean) response).booleanValue() : false;
   }
   @Override
   public boolean isRecording() {
      SparseArray request;
      java.lang.Object response;
      if(delegate != null) {
         return delegate.isRecording();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(11));
      response = dispatcher.apply(request);
      // A null reply reads as false.
      return response != null ? ((java.lang.Boolean) response).booleanValue() : false;
   }
   @Override
   public java.lang.String getUserId() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getUserId();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(5));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public int getMaxSize() {
      SparseArray request;
      java.lang.Object response;
      int result = 0;
      if(delegate != null) {
         return delegate.getMaxSize();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(16));
      response = dispatcher.apply(request);
      // A null reply gives 0.
      if(response != null) {
         result = ((java.lang.Integer) response).intValue();
      }
      return result;
   }
   @Override
   public int[] getSizes() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getSizes();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(12));
      // The array reply is returned without copying, and null passes through.
      return (int[]) dispatcher.apply(request);
   }
   @Override
   public java.lang.String getLocale() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getLocale();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(22));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public java.lang.String getAdUnitId() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getAdUnitId();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(8));
      // The reply is cast to String, so a reply of another type throws ClassCastException.
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public java.lang.String getVersion() {
      SparseArray request;
      if(delegate != null) {
         return delegate.getVersion();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(26));
      return (java.lang.String) dispatcher.apply(request);
   }
   @Override
   public int getTimeout() {
      SparseArray request;
      java.lang.Object response;
      int result = 0;
      if(delegate != null) {
         return delegate.getTimeout();
      }
      request = new SparseArray();
      request.put(0, Integer.valueOf(9));
      response = dispatcher.apply(request);
      // A null reply gives a timeout of 0.
      if(response != null) {
         result = ((java.lang.Integer) response).intValue();
      }
      return result;
   }
}
