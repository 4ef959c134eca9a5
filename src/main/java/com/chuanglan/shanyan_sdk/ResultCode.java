package com.chuanglan.shanyan_sdk;

/**
 * Result codes given to the app, with the SDK's inner code and description.
 */
public enum ResultCode {
    INIT_SUCCESS(1022, 1022, "初始化成功", "init success"),
    PHONE_INFO_SUCCESS(1022, 1022, "预取号成功", "pre-fetch success"),
    TOKEN_SUCCESS(1000, 1000, "获取token成功", "token success"),
    NOT_INITIALIZED(1004, 1004, "未初始化", "not initialized"),
    REQUEST_FAILED(1023, 1023, "请求失败", "request failed: "),
    TIME_OUT_CODE(1031, 1031, "请求超时", "timeout ms: ");

    private final int code;
    private final int innerCode;
    private final String message;
    private final String innerDesc;

    ResultCode(int code, int innerCode, String message, String innerDesc) {
        this.code = code;
        this.innerCode = innerCode;
        this.message = message;
        this.innerDesc = innerDesc;
    }

    public int getCode() {
        return code;
    }

    public int getInnerCode() {
        return innerCode;
    }

    public String getMessage() {
        return message;
    }

    public String getInnerDesc() {
        return innerDesc;
    }
}
