package com.lorradex.remote;

import android.os.Message;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

/**
 * Proxy for Executors2.HandlerFactory; only code 1, handleMessage, is supported and there is no
 * rebinding or unwrap code.
 */
@Keep(value = {0,1,1941,1695})
public class RemoteMessageProxy implements Executors2.HandlerFactory,Function{
	public volatile Executors2.HandlerFactory delegate;
	public volatile  Function dispatcher;
   @Override
   public java.lang.Object apply(java.lang.Object input) {
      SparseArray args = (SparseArray) input;
      java.lang.Object result = null;
      // slot 0 holds the operation code, the following slots its arguments
      switch ((int) args.get(0)) {
         case 1 :
            // Incoming calls always go to the delegate; a dispatcher-only instance throws
            // NullPointerException here.
            delegate.handleMessage((android.os.Message)args.get(1));
            break;
      }
      return result;
   }

	public RemoteMessageProxy(Executors2.HandlerFactory delegate) {
		this.delegate = delegate;
	}
	
	public RemoteMessageProxy(Function dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public boolean equals(java.lang.Object other) {
		if(other == null) return false;
		Object target;
		// Dispatcher first, matching the other remote proxies.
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
	public void handleMessage(Message msg) {
		// Outgoing calls use the dispatcher when present; a delegate-only instance
		// forwards straight to the delegate.
		if (dispatcher == null) {
			delegate.handleMessage(msg);
			return;
		}
		SparseArray request = new SparseArray();
		request.put(0, Integer.valueOf(1));
		// The Message sits in slot 1, where case 1 of apply reads it.
		request.put(1, msg);
		dispatcher.apply(request);
	}

}
