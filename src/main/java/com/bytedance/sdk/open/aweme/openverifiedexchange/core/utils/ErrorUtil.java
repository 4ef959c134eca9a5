/*
 * Holds the integer result codes and matching message strings that the verified-exchange flow
 * reports to the caller.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.core.utils;

public class ErrorUtil {

    public static class ErrorCode {

        public final static int SUCCESS = 0;

        // 未知错误
        public final static int UNKNOWN = -1;

        // 用户取消操作
        public final static int CANCEL = -2;

        // 网络错误
        public final static int NETWORK_ERROR = -3;

        /**
         * Used for an empty token or source, a failed authorize dispatch and a JSON build error.
         */
        public final static int PARAMS_ERROR = -10000;

        /**
         * Sent when the server's enable flag is not true.
         */
        public final static int CAPABILITY_UNAVAILABLE = -10001;
    }

    public static class ErrorMsg {

        public final static String SUCCESS = "Success";

        public final static String UNKNOWN = "Unknown";

        public final static String NETWORK_ERROR = "Network error";

        public final static String PARAMS_ERROR = "params error";

        public final static String CAPABILITY_UNAVAILABLE = "capability unavailable";

        public final static java.lang.String CANCEL = "cancel";
    }
}
