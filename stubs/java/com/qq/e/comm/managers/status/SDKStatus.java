// Stand-in for the GDT ad SDK's version info (com.qq.e.comm.managers.status.SDKStatus).
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() { return "4.600.0"; }
}
