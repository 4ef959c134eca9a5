/*
 * Adapts the Flags interface to a Function-based call channel. Each Flags method runs on the local
 * delegate when one is set; otherwise it is packed into a SparseArray whose slot 0 holds a call
 * number and handed to the fallback Function. apply() does the reverse, unpacking a request and
 * calling the matching Flags method on this object, so codes 1 and 2 must mean the same call on
 * both ends.
 */
package com.lorradex.remote;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep(values = {0, 1, 1941, 13})
public class ConfigProxy implements Flags, Function {
    // Volatile so that a swap made through apply code -4 on one thread is seen by calls on other
    // threads.
    public volatile Flags delegate;
    public volatile Function fallback;

    public ConfigProxy(Flags delegate) {
        this.delegate = delegate;
    }

    public ConfigProxy(Function fallback) {
        this.fallback = fallback;
    }

    @Override
    public Object apply(Object input) {
        SparseArray request = (SparseArray) input;
        // Slot 0 holds the call number; -4 replaces the fallback, -5 returns the current target.
        switch (((Integer) request.get(0)).intValue()) {
            case -4:
                Function function = (Function) request.get(1);
                if (function != null) {
                    fallback = function;
                    delegate = null;
                    break;
                }
                break;
            case -5:
                if (delegate != null) {
                    return delegate;
                }
                return fallback;
            case 1:
                return isEnabled();
            case 2:
                return getToken();
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        Object target = fallback != null ? fallback : delegate;
        if (target == null) return super.equals(obj);
        // Compares from the target's side, so a proxy equals whatever its target equals; fallback
        // is preferred here, unlike in the call paths.
        return obj.equals(target);
    }

    @Override
    public int hashCode() {
        Object target = fallback != null ? fallback : delegate;
        if (target == null) return super.hashCode();
        return target.hashCode();
    }

    @Override
    public boolean isEnabled() {
        if (delegate != null) return delegate.isEnabled();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 1);
        Object result = fallback.apply(args);
        // A null reply from the fallback reads as false.
        return result == null ? false : (Boolean) result;
    }

    @Override
    public String getToken() {
        if (delegate != null) return delegate.getToken();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 2);
        return (String) fallback.apply(args);
    }
}
