/*
 * Immutable value that pairs a payload with a SUCCESS, ERROR or LOADING status and an optional
 * message. The private constructor forces callers through the three static factories, which set
 * the status. Only error stores a message, and equals and hashCode compare all three fields.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.common.host.framework.util.Objects;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * A generic class that holds a value with its loading status.
 */
public class Resource<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public enum Status {
        SUCCESS, ERROR, LOADING;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Never null when built through the factories below.
     */
    public final Status status;

    /**
     * May be null in any status; loading and error accept data too, so a caller can pass along
     * whatever value it already has.
     */
    public final T data;

    /**
     * Null for SUCCESS and LOADING; for ERROR it is whatever msg the caller passed, possibly null.
     */
    public final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true,
                "7a15d834b3b5817f48940adadb92818d");
        if (result != null) {
            // The patch result is returned as a raw Resource through an unchecked cast.
            return (Resource) result.result;
        }
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The message comes first here, the reverse of the constructor's order.
     */
    public static <T> Resource<T> error(String msg, T data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg, data}, null, changeQuickRedirect, true,
                "27913853d13e280fb242afc74409f8e9");
        if (result != null) {
            return (Resource) result.result;
        }
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(T data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true,
                "b101426dad663635694fb324b4d9fde0");
        if (result != null) {
            return (Resource) result.result;
        }
        return new Resource<>(Status.LOADING, data, null);
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "6500c04d2cd42dded810dc0fc65490d1");
        if (result != null) {
            return (String) result.result;
        }
        return "Resource{"
                + "status=" + status
                + ", data=" + data
                + ", message='" + message + '\''
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false,
                "8402dbac8eef9b7d2ef36a41a1230bcb");
        if (result != null) {
            return (Boolean) result.result;
        }
        if (this == o) {
            return true;
        }
        // Compares the exact class, so a subclass instance never equals a base Resource.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Resource<?> resource = (Resource<?>) o;
        // The enum status compares by identity; data and message go through the project's Objects
        // helper.
        return status == resource.status
                && Objects.equals(data, resource.data)
                && Objects.equals(message, resource.message);
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b159544c1c133823617e463937a6d292");
        if (result != null) {
            return (Integer) result.result;
        }
        // Hashes the same three fields that equals uses, so equal resources produce equal hashes.
        return Objects.hash(status, data, message);
    }
}
