/*
 * Routes ResourceService calls either to a direct remote object or, through a Function, to a
 * SparseArray message with the command code at key 0 and the arguments at keys 1 to 3. apply
 * decodes the same messages back into interface calls. The codes are 1 open, 2 setLevel, 3
 * setRate, 4 setScale, 5 close, 6 readStream, 7 readStreamWithSuffix and 8 contains. As in the
 * remote service proxy, -5 returns the current target and -4 installs a local handler and drops
 * remote. Both sides must use the same key order for each code.
 */
package com.lorradex.rpc;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.io.InputStream;
import java.util.function.Function;

/**
 * 资源服务代理：封装远程与本地实现选择。
 */
@Keep({0, 1, 16, 820})
public class ResourceServiceProxy implements ResourceService, Function<Object, Object> {
    public volatile ResourceService remote;
    public volatile Function<SparseArray<Object>, Object> local;

    public ResourceServiceProxy(ResourceService remote) {
        this.remote = remote;
    }

    public ResourceServiceProxy(Function<SparseArray<Object>, Object> local) {
        this.local = local;
    }

    // Key 0 holds the command code, the following keys hold its arguments.
    @Override
    public Object apply(Object o) {
        SparseArray<Object> cp = (SparseArray<Object>) o;
        // The code must be an Integer at key 0; a missing code fails when null is unboxed.
        int cmdCode = (Integer) cp.get(0);
        switch (cmdCode) {
            case 1: {
                String path = (String) cp.get(1);
                return open(path);
            }
            case 2: {
                // The sender boxes a double with put, so key 1 holds a Double. A missing value
                // throws NullPointerException when it is unboxed.
                double level = (Double) cp.get(1);
                setLevel(level);
                break;
            }
            case 3: {
                double rate = (Double) cp.get(1);
                setRate(rate);
                break;
            }
            case 4: {
                double rate = (Double) cp.get(1);
                setScale(rate);
                break;
            }
            case 5: {
                close();
                break;
            }
            case 6: {
                String path = (String) cp.get(1);
                String password = (String) cp.get(2);
                // Key 1 holds the path and key 2 the password, the same order readStream uses when
                // it sends.
                return readStream(path, password);
            }
            case 7: {
                String path = (String) cp.get(1);
                String suffix = (String) cp.get(2);
                String password = (String) cp.get(3);
                // Key 1 is passed as the prefix, key 2 as the suffix and key 3 as the password.
                return readStreamWithSuffix(path, suffix, password);
            }
            case 8: {
                String path = (String) cp.get(1);
                String fileName = (String) cp.get(2);
                String password = (String) cp.get(3);
                // Keys 1, 2 and 3 map to the first, second and third parameters of contains, in
                // that order, matching what contains sends.
                return contains(path, fileName, password);
            }
            case -5: {
                // remote wins when it is set; otherwise the local function is returned, which may
                // also be null.
                return remote != null ? remote : local;
            }
            case -4: {
                Function<SparseArray<Object>, Object> localHandler = (Function<SparseArray<Object>, Object>) cp.get(1);
                // A null handler leaves both fields unchanged.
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
        // local is preferred here, and the argument's own equals decides the result, so a proxy is
        // equal to the function or service it wraps.
        Object exec = local != null ? local : remote;
        return exec == null ? super.equals(obj) : obj.equals(exec);
    }

    @Override
    public int hashCode() {
        Object exec = local != null ? local : remote;
        return exec == null ? super.hashCode() : exec.hashCode();
    }

    @Override
    public RequestBuilderApi open(String filePath) {
        if (remote != null) {
            return remote.open(filePath);
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 1);
        ca.put(1, filePath);
        Object result = local.apply(ca);
        // Unlike the stream reads, a non-null result here is wrapped in RequestBuilderApiProxy
        // rather than cast.
        return (RequestBuilderApi) (result != null ? new RequestBuilderApiProxy((Function) result) : result);
    }

    @Override
    public InputStream readStream(String filePath, String password) {
        if (remote != null) {
            return remote.readStream(filePath, password);
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 6);
        ca.put(1, filePath);
        ca.put(2, password);
        // The result is cast directly, so local must return an InputStream or null.
        return (InputStream) local.apply(ca);
    }

    @Override
    public InputStream readStreamWithSuffix(String prefix, String suffix, String password) {
        if (remote != null) {
            return remote.readStreamWithSuffix(prefix, suffix, password);
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 7);
        ca.put(1, prefix);
        ca.put(2, suffix);
        ca.put(3, password);
        return (InputStream) local.apply(ca);
    }

    @Override
    public void close() {
        if (remote != null) {
            remote.close();
            return;
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 5);
        local.apply(ca);
    }

    @Override
    public void setLevel(double level) {
        if (remote != null) {
            remote.setLevel(level);
            return;
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 2);
        ca.put(1, level);
        local.apply(ca);
    }

    @Override
    public void setRate(double rate) {
        if (remote != null) {
            remote.setRate(rate);
            return;
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 3);
        ca.put(1, rate);
        local.apply(ca);
    }

    @Override
    public boolean contains(String version, String filePath, String password) {
        if (remote != null) {
            return remote.contains(version, filePath, password);
        }
        SparseArray<Object> ca = new SparseArray<>();
        ca.put(0, 8);
        ca.put(1, version);
        ca.put(2, filePath);
        ca.put(3, password);
        Object result = local.apply(ca);
        // A null reply counts as false; any non-null reply must be a Boolean or the cast throws.
        return result == null ? false : (boolean) result;
    }

    @Override
    public void setScale(double scale) {
        if (remote != null) {
            remote.setScale(scale);
        } else {
            SparseArray<Object> ca = new SparseArray<>();
            ca.put(0, 4);
            ca.put(1, scale);
            // The scale is boxed as a Double, which is what code 4 in apply unboxes.
            local.apply(ca);
        }
    }
}
