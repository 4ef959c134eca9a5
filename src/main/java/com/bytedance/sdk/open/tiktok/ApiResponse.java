/*
 * Gson envelope for the endpoint replies; callers read only data.
 */
package com.bytedance.sdk.open.tiktok;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("data")
    public T data;
    @SerializedName("message")
    public String message;
}
