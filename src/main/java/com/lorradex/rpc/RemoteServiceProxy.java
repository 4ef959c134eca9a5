/*
 * Lets a RemoteService be used through either a direct object or a Function that takes a
 * SparseArray. Each interface method calls remote when it is set; otherwise it puts a command code
 * at key 0 and arguments at key 1 and passes the array to local. apply does the reverse, turning
 * an incoming array back into interface calls. Both sides therefore share the codes 1 resolve, 2
 * register, 3 unregister and 4 close. Code -5 exposes the current target, and -4 replaces it with
 * a new local handler.
 */
package com.lorradex.rpc;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.zve.Callback;
import com.lorradex.zve.RemoteCallbackProxy;

import java.util.function.Function;

@Keep({0, 1, 16, 706})
public class RemoteServiceProxy implements RemoteService, Function<Object, Object> {
    public volatile RemoteService remote;
    public volatile Function<SparseArray<Object>, Object> local;

    public RemoteServiceProxy(RemoteService remote) {
        this.remote = remote;
    }

    public RemoteServiceProxy(Function<SparseArray<Object>, Object> local) {
        this.local = local;
    }

    // Key 0 holds the command code, the following keys hold its arguments.
    @Override
    public Object apply(Object o) {
        SparseArray<Object> cp = (SparseArray<Object>) o;
        // Key 0 must hold an Integer. If it is absent, unboxing null throws NullPointerException.
        int cmdCode = (Integer) cp.get(0);
        switch (cmdCode) {
            case 1: {
                Object request = cp.get(1);
                // A callback arriving as a Function is wrapped as a Callback. A null argument
                // stays null.
                return resolve((Callback) (request != null ? new RemoteCallbackProxy((Function) request) : request));
            }
            case 2: {
                Object request = cp.get(1);
                // The same wrapping as in code 1 applies, so a registered callback arrives as a
                // Callback.
                register((Callback) (request != null ? new RemoteCallbackProxy((Function) request) : request));
                break;
            }
            case 3: {
                Object request = cp.get(1);
                unregister((Callback) (request != null ? new RemoteCallbackProxy((Function) request) : request));
                break;
            }
            case 4: {
                close();
                break;
            }
            case -5: {
                // remote is preferred, so this returns local only when no remote is set.
                return remote != null ? remote : local;
            }
            case -4: {
                Function<SparseArray<Object>, Object> localHandler = (Function<SparseArray<Object>, Object>) cp.get(1);
                // A null handler is ignored and the current target stays in place. A non-null one
                // clears remote, so every later call goes through local.
                if (localHandler != null) {
                    this.local = localHandler;
                    this.remote = null;
                }
                break;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        // Compares the argument against the wrapped target rather than against this proxy, so a
        // proxy is equal to its own target. hashCode uses the same target, which keeps the two
        // methods consistent.
        Object exec = local != null ? local : remote;
        return exec == null ? super.equals(obj) : obj.equals(exec);
    }

    @Override
    public int hashCode() {
        Object exec = local != null ? local : remote;
        return exec == null ? super.hashCode() : exec.hashCode();
    }

    @Override
    public RequestBuilderApi resolve(Callback onResult) {
        // The volatile field is read once, so the check and the call use the same reference even
        // if -4 swaps the target in between.
        RemoteService rs = this.remote;
        if (rs != null) {
            return rs.resolve(onResult);
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 1);
        // The callback is wrapped before it is sent, because the receiving apply casts key 1 to
        // Function.
        ca.put(1, onResult != null ? new RemoteCallbackProxy(onResult) : onResult);
        Function<SparseArray<Object>, Object> local = this.local;
        // When neither remote nor local is set, this throws NullPointerException.
        Object result = local.apply(ca);
        // A non-null result is treated as a Function and wrapped in RequestBuilderApiProxy; a null
        // result is returned as null.
        return (RequestBuilderApi) (result != null ? new RequestBuilderApiProxy((Function) result) : result);
    }

    @Override
    public void close() {
        RemoteService rs = this.remote;
        if (rs != null) {
            rs.close();
            return;
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 4);
        // No result is expected, so the return value of local is dropped.
        local.apply(ca);
    }

    @Override
    public void register(Callback callback) {
        RemoteService rs = this.remote;
        if (rs != null) {
            rs.register(callback);
            return;
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 2);
        ca.put(1, callback != null ? new RemoteCallbackProxy(callback) : callback);
        Function<SparseArray<Object>, Object> local = this.local;
        local.apply(ca);
    }

    @Override
    public void unregister(Callback callback) {
        RemoteService rs = this.remote;
        if (rs != null) {
            rs.unregister(callback);
            return;
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 3);
        ca.put(1, callback != null ? new RemoteCallbackProxy(callback) : callback);
        Function<SparseArray<Object>, Object> local = this.local;
        local.apply(ca);
    }
}
