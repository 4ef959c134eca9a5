package com.bytedance.sdk.open.aweme;

/** Shared constants of the open SDK. */
public class CommonConstants {
    /** Which of the platform's apps a call may go to. */
    public enum InvokeStrategy {
        AUTO, DOUYIN_ONLY, LITE_ONLY, HOTSOON_ONLY, DOUYIN_AND_LITE, DOUYIN_AND_HOTSOON, LITE_AND_HOTSOON,
        SEARCH_ONLY, SELECT_ONLY
    }
}
