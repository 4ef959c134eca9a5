package com.chuanglan.shanyan_sdk;

/**
 * The SDK's switches, set through AuthManager.
 */
public class SdkConfig {
    public static int sdkVersion;
    public static boolean checkProcessesEnable = true;
    public static boolean oaidEnable = true;
    public static boolean ipEnable = true;
    public static boolean runningAppProcessesEnable = true;
    /** The client kind sent with each request (Android). */
    public static String clientType = "2";
    /** 0: requests carry the i7 signature. */
    public static int signMode = 0;
    /** How long a pre-fetched number stays valid, ms. */
    public static long scripValidMillis = 60 * 60 * 1000L;
    /** Timeouts of the pre-fetch and of the token request, ms. */
    public static long phoneInfoTimeout = 4000L;
    public static long tokenTimeout = 4000L;
}
