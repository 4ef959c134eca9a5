/*
 * Serializable result envelope: a numeric code, a message and a typed data payload.
 */
package com.sigmob.sdk.nova.network.model;

import java.io.Serializable;

public class ApiResult<T> implements Serializable {
    public int code = 0;
    public String msg = "";
    public T data;
}
