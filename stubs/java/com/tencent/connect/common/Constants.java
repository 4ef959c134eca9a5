// Stand-in for QQ's open SDK (com.tencent.connect.common.Constants): the login option keys.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_RESTORE_LANDSCAPE = "KEY_RESTORE_LANDSCAPE";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10100;
}
