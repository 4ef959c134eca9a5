/*
 * Service interface that exposes shared SDK runtime state to other modules. It covers the app and
 * game activity handles, feature switches, user and session identifiers, channel and union-mode
 * data, plugin and host versions, the parsed CommonConfig and InitConfig, and event logging. The
 * paired ICoreDataService__ServiceConfig creates CoreDataService as its implementation.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ICoreDataService extends IService {

    Context getAppContext();

    Activity getGameActivity();

    boolean isPluginSdk();
    
    boolean getShareSwitch();

    boolean getVideoEditSwitch();

    boolean getProfileSwitch();

    boolean getScreenSwitch();

    boolean getAwemeAuthSwitch();

    boolean getAdFeatureSwitch();

    boolean getBroadcastSwitch();

    String getUserId();

    String getTicketId();

    String getPackageChannel();

    boolean isDouyinChannel();

    String getHumeChannel();

    boolean isDebugMode();

    boolean isPrivacyAgreed();

    boolean isCloudTest();

    /**
     * The cloud-test and running-cloud flags are writable through these setters as well as
     * readable.
     */
    void setCloudTest(boolean cloudTest);

    boolean isRunningCloud();

    void setRunningCloud(boolean runningCloud);

    boolean isDataCheck();

    String getUserUniqueId();

    void setUserUniqueId(String userUniqueId);

    void setUserId(String userId);

    String getLaunchId();

    String getTraceId();

    int getUnionMode();

    boolean isOmnichannel();

    String getOsdkType();

    String getSettingsResponse();

    Pair<String, Integer> getPluginVersion();

    Pair<String, Integer> getHostVersion();

    List<String> getComponentsList();

    String getComponents();

    Map<String, Integer> getAllPluginVersion();

    void addDebugInfo(String key, String value);

    String getEnv();

    String getSessionValue();

    void addEventExternalParams(HashMap<String, Object> param);

    HashMap<String, Object> getAdAttribution();

    void addEventExternalParam(String key, Object value);

    void sendLog(String event, JSONObject param);

    String getApkAttribution();

    String getApkAttributionEx();

    String getOpenExtraInfo();

    DygameLogExtra getOpenURLInfo();

    InitSwitchData getInitSwitchData();

    /**
     * Returns the builder-made InitConfig; getConfig below returns the Gson-mapped CommonConfig
     * instead.
     */
    InitConfig getInitConfig();

    CommonConfig getConfig();

    int getIsCloudGameValue();

    long getInstallRandomId();

    void sendLogWithCache(String event, JSONObject param, boolean viaGameFirst);

    /**
     * Overload with the same parameters as sendLog(String, JSONObject), plus viaGameFirst moved to
     * the front; sendLogWithCache takes that flag last.
     */
    void sendLog(boolean viaGameFirst, String event, JSONObject param);
}
