/*
 * Does for ValueProvider what RemoteCallbackProxy does for Callback. Built on a ValueProvider,
 * apply answers SparseArray requests by their code. Built on a Function, each getter sends a
 * request holding only its code and converts the reply. The codes are 1 for getLabel, 2 for
 * isEnabled and 3 for getTimestamp, and both sides must agree on them. equals and hashCode defer
 * to the wrapped object, checking function first.
 */
package com.lorradex.zve;

import android.util.SparseArray;

import com.lorradex.cp.Keep;

import java.util.function.Function;

@Keep(value = {0, 1, 2318, 18})
public class RemoteValueProxy implements ValueProvider, Function {
    public volatile ValueProvider target;
    public volatile Function function;

    // Key 0 of the argument array selects the method to invoke on the target.
    @Override
    public Object apply(Object obj) {
        SparseArray args = (SparseArray) obj;
        int code = (Integer) args.get(0);
        switch (code) {
            case 1:
                return target.getLabel();
            case 2:
                // Boolean and long results are boxed into the Object reply, and the getters below
                // unbox them.
                return target.isEnabled();
            case 3:
                return target.getTimestamp();
        }
        return null;
    }

    public RemoteValueProxy(ValueProvider target) {
        this.target = target;
    }

    public RemoteValueProxy(Function proxy) {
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
    public String getLabel() {
        SparseArray args = new SparseArray<>();
        args.put(0, 1);

        return (String) function.apply(args);
    }

    @Override
    public boolean isEnabled() {
        SparseArray args = new SparseArray<>();
        args.put(0, 2);

        Object object = function.apply(args);

        // A null reply, which apply gives for an unknown code, reads as false.
        if (object != null) {
            return (Boolean) object;
        }
        return false;
    }

    @Override
    public long getTimestamp() {
        SparseArray args = new SparseArray<>();
        args.put(0, 3);
        Object object = function.apply(args);
        // A null reply reads as 0.
        if (object != null) {
            return (Long) object;
        }
        return 0;
    }
}
