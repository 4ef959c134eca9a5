/*
 * Plain mutable holder of host device and app identifiers plus a cloud game name, handed to the
 * init and start config builders. The extra map starts out empty, so callers can put entries into
 * it directly without a null check.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

import java.util.HashMap;
import java.util.Map;

public class CloudGameInfo {

    public String hostAndroidId;
    public String hostCaid;
    public String hostOaid;
    public String hostIdfa;
    public String hostMac;
    public String hostUserAgent;
    public String hostIp;
    public String hostImei;
    public String hostPackageName;
    public String hostVersionName;
    public int hostVersionCode;
    public String hostDeviceModel;
    public String hostOsType;

    public String cloudGameName;

    public Map<String, String> extra = new HashMap<>();
}
