package com.bytedance.sdk.open.aweme.core;

/**
 * Outcome of an open SDK call: errCode 0 is success and carries data.
 */
public class OpenResult<T> {
    public final int errCode;
    public final String msg;
    public final T data;

    public OpenResult(int errCode, String msg) {
        this(errCode, msg, null);
    }

    public OpenResult(int errCode, String msg, T data) {
        this.errCode = errCode;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OpenResult{errCode=" + errCode + ", msg='" + msg + "'}";
    }
}
