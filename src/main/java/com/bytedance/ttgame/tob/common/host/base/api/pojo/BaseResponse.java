package com.bytedance.ttgame.tob.common.host.base.api.pojo;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Base server response with the model ({code, message}).
 */
public class BaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Error code from server. Non-zero stands for error, zero stands for success.
     */
    @SerializedName("code")
    public int code;

    /**
     * Message, usually represents the error information, from server.
     */
    @SerializedName("message")
    public String message;

    /**
     * Only code 0 counts as success, so any non-zero code, negative included, is an error.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7a24d529340e773d17d8eaa141dad27f");
        if (proxy != null) {
            return (String) proxy.result;
        }
        // Prints a null message as "null"; the quote opened before the message is never closed.
        StringBuilder sb = new StringBuilder();
        sb.append("BaseResponse{code=");
        sb.append(this.code);
        sb.append(", message='");
        sb.append(this.message);
        sb.append("}");
        return sb.toString();
    }
}
