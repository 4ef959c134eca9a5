/*
 * Carries a Callback across a Function boundary in both directions. Built on a Callback, apply
 * decodes SparseArray requests into calls on target. Built on a Function, setCallback encodes the
 * same request and forwards it to function. The ValueProvider argument is rewrapped as a
 * RemoteValueProxy on each side. equals and hashCode defer to the wrapped object, checking
 * function first.
 */
package com.lorradex.zve;

import android.util.SparseArray;

import com.lorradex.cp.Keep;

import java.util.function.Function;

/**
 * Function-based form of Callback; setCallback with code 1 is the only call carried.
 */
@Keep(value = {0, 1, 2318, 5})
public class RemoteCallbackProxy implements Callback, Function {
    public volatile Callback target;
    public volatile Function function;

    // Key 0 of the argument array selects the method to invoke; key 1 carries its argument.
    @Override
    public Object apply(Object obj) {
        SparseArray args = (SparseArray) obj;
        int code = (Integer) args.get(0);
        switch (code) {
            case 1:
                // Key 1 arrives as a Function or null; a non-null value is rewrapped so target
                // receives a ValueProvider.
                Object callback = args.get(1);
                if (callback != null) {
                    callback = new RemoteValueProxy((Function) callback);
                }
                target.setCallback((ValueProvider) callback);
                break;
        }
        return null;
    }

    public RemoteCallbackProxy(Callback target) {
        this.target = target;
    }

    public RemoteCallbackProxy(Function proxy) {
        this.function = proxy;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (function != null) {
                return o.equals(function);
            } else if (target != null) {
                return o.equals(target);
            }
            return super.equals(o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (function != null) {
            return function.hashCode();
        }
        if (target != null) {
            return target.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public void setCallback(ValueProvider proxy) {
        SparseArray args = new SparseArray<>();
        // This is the request shape apply expects: key 0 is 1, and key 1 is the provider wrapped
        // as a Function, or null.
        args.put(0, 1);
        Object callback = proxy;
        if (callback != null) {
            callback = new RemoteValueProxy(proxy);
        }
        args.put(1, callback);

        function.apply(args);
    }
}
