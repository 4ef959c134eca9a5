/*
 * Implements ICoreDataService as a thin facade. CommonCoreData supplies app state, config,
 * identity, cloud flags and event logging, ComponentSwitchConfig supplies the feature switches,
 * and ApkChannelUtils supplies channel and attribution data. Most methods forward one call and
 * return its result unchanged. getOsdkType, isOmnichannel, isDouyinChannel and isDebugMode add
 * logic of their own: the osdk type comes from config or union mode, the two channel checks test
 * it, and debug mode guards a helper call.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core

import android.app.Activity
import android.content.Context
import android.util.Pair

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService

import jaldalix.common.host.ApmInsightHelper
import jaldalix.common.host.ComponentSwitchConfig
import jaldalix.common.host.ApkChannelUtils

import org.json.JSONObject

/**
 * Holds no state of its own. Every call reads or writes the shared CommonCoreData,
 * ComponentSwitchConfig or ApkChannelUtils singletons, so separate instances see and change the
 * same values.
 */
class CoreDataService : ICoreDataService{
    /**
     * The screen and video-edit switches and isDebugMode also read the context through this
     * method, so they depend on CommonCoreData having a context set.
     */
    override fun getAppContext(): Context {
        return CommonCoreData.getInstance().appContext
    }

    override fun getConfig(): CommonConfig {
        return CommonCoreData.getInstance().config
    }

    override fun isPluginSdk() : Boolean {
        return CommonCoreData.getInstance().isPluginSdk
    }

    override fun getHostVersion(): Pair<String, Int> {
        return CommonCoreData.getInstance().hostVersion
    }

    override fun getPluginVersion(): Pair<String, Int> {
        return CommonCoreData.getInstance().pluginVersion
    }

    override fun getAllPluginVersion(): Map<String, Int> {
        return CommonCoreData.getInstance().allPluginVersion
    }

    override fun getSessionValue(): String? {
        return CommonCoreData.getInstance().sessionValue
    }

    override fun getUserId(): String? {
        return CommonCoreData.getInstance().userId
    }

    /**
     * The value goes into the shared singleton, so getUserId on any instance returns it
     * afterwards.
     */
    override fun setUserId(userId: String?) {
        CommonCoreData.getInstance().userId = userId
    }

    override fun getGameActivity(): Activity? {
        return CommonCoreData.getInstance().gameActivity
    }

    override fun getInitSwitchData(): InitSwitchData? {
        return CommonCoreData.getInstance().initSwitchData
    }

    override fun getShareSwitch(): Boolean {
        return ComponentSwitchConfig.getConfig().awemeShareEnable
    }

    override fun getAwemeAuthSwitch(): Boolean {
        return ComponentSwitchConfig.getConfig().awemeAuthEnable
    }

    override fun getScreenSwitch(): Boolean {
        // Unlike the plain flag switches, this one and the video-edit switch are computed from the
        // app context on each call.
        return ComponentSwitchConfig.getConfig().isScreenCapEnabled(getAppContext())
    }

    override fun getVideoEditSwitch(): Boolean {
        return ComponentSwitchConfig.getConfig().isVideoEditEnabled(getAppContext())
    }

    override fun getAdFeatureSwitch(): Boolean {
        return ComponentSwitchConfig.getConfig().adFeatureEnable;
    }

    override fun getBroadcastSwitch(): Boolean {
        return ComponentSwitchConfig.getConfig().broadCastEnable
    }

    override fun getProfileSwitch(): Boolean {
        return ComponentSwitchConfig.getConfig().profileEnable
    }

    /**
     * Both sendLog overloads pass their arguments through untouched, so null event or params
     * handling is whatever CommonCoreData does.
     */
    override fun sendLog(addPrefix: Boolean, event: String?, eventParams: JSONObject?) {
        CommonCoreData.getInstance().sendLog(addPrefix, event, eventParams)
    }

    override fun sendLog(event: String?, eventParams: JSONObject?) {
        CommonCoreData.getInstance().sendLog(event, eventParams)
    }

    /**
     * The asyn flag is forwarded as given; this method neither caches nor schedules anything
     * itself.
     */
    override fun sendLogWithCache(event: String?, eventParams: JSONObject?, asyn: Boolean) {
        CommonCoreData.getInstance().sendLogWithCache(event, eventParams, asyn)
    }

    /**
     * Map and single-pair forms both feed CommonCoreData's external event params.
     */
    override fun addEventExternalParams(externalParams: HashMap<String, Any?>?) {
        CommonCoreData.getInstance().addEventExternalParams(externalParams)
    }

    override fun addEventExternalParam(key: String?, value: Any?) {
        CommonCoreData.getInstance().addEventExternalParam(key, value)
    }

    override fun getUnionMode(): Int {
        return CommonCoreData.getInstance().unionMode
    }

    // A configured osdk type wins; otherwise it is derived from the union mode
    override fun getOsdkType(): String {
        // This default is overwritten on every path through the assignment below.
        var s = "Android_Merge"
        var hasCustomOsdkType = false
        var config = CommonCoreData.getInstance().config
        if(config != null){
            val osdkType = config.osdkType
            // A non-null but empty osdkType counts as not configured, so it falls back to the
            // union-mode mapping.
            if (osdkType != null && osdkType.isNotEmpty()) {
                hasCustomOsdkType = true
            }
        }
        s =  if (hasCustomOsdkType) {
            config.osdkType
        } else when (config.unionMode) {
            0, 1 -> "Android_Merge"
            2 -> "Android_Official"
            else -> "Android_Else"
        }
        return s
    }

    override fun isOmnichannel(): Boolean {
        // getOsdkType is recomputed for each comparison. The union-mode mapping yields only Merge,
        // Official or Else, so this is true only when config sets one of these two custom types.
        if (getOsdkType() == "Omnichannel_DataLink" || getOsdkType() == "Omnichannel_ActivityLink") {
            return true
        }
        return false
    }

    override fun isDouyinChannel(): Boolean {
        // Without a custom type, union modes 0, 1 and 2 make this true and any other mode false.
        // "Android_GameId" can match only as a custom config value.
        if (getOsdkType() == "Android_Merge" || getOsdkType() == "Android_GameId" || getOsdkType() == "Android_Official") {
            return true
        }
        return false
    }

    override fun getPackageChannel(): String? {
        return ApkChannelUtils.getChannel()
    }

    override fun getApkAttribution(): String? {
        return ApkChannelUtils.getAttribution()
    }

    /**
     * Several getters here read differently named ApkChannelUtils members: this one getSdkChannel,
     * getOpenExtraInfo getUnsecExtraInfo, and getTraceId getSecExtraInfo.
     */
    override fun getHumeChannel(): String? {
        return ApkChannelUtils.getSdkChannel()
    }

    override fun getApkAttributionEx(): String? {
        return ApkChannelUtils.getAttributionExtra()
    }

    override fun getOpenExtraInfo(): String? {
        return ApkChannelUtils.getUnsecExtraInfo()
    }

    override fun getTraceId(): String? {
        return ApkChannelUtils.getSecExtraInfo()
    }

    override fun getTicketId(): String {
        return ApkChannelUtils.getTicketId()
    }

    override fun getAdAttribution(): HashMap<String, Any?> {
        return ApkChannelUtils.getAdAttribution()
    }

    override fun isDataCheck(): Boolean {
        return ApkChannelUtils.isDataCheck()
    }

    override fun isDebugMode(): Boolean {
        // Any Throwable, including one raised while reading the context, is caught, and the method
        // reports false instead of propagating it.
        return try {
            ApmInsightHelper.isEnabled(getAppContext())
        }catch (e: Throwable){
            false
        }
    }

    override fun addDebugInfo(key: String, value: String) {
        CommonCoreData.getInstance().addDebugInfoParam(key, value)
    }

    override fun getSettingsResponse(): String? {
        return CommonCoreData.getInstance().settingsResponse
    }

    override fun isPrivacyAgreed(): Boolean {
        return CommonCoreData.getInstance().isPrivacyAgreed
    }

    /**
     * The setter calls CommonCoreData's setter method, and the getter reads its userUniqueId
     * property.
     */
    override fun setUserUniqueId(userUniqueId: String?) {
        CommonCoreData.getInstance().setUserUniqueId(userUniqueId)
    }

    override fun getUserUniqueId(): String {
        return CommonCoreData.getInstance().userUniqueId
    }

    /**
     * The setter goes through setRunningCloud, while isRunningCloud reads
     * isRunningCloudBackChannel. Whether one reflects the other depends on CommonCoreData.
     */
    override fun setRunningCloud(runningCloud: Boolean) {
        CommonCoreData.getInstance().setRunningCloud(runningCloud)
    }

    override fun isRunningCloud(): Boolean {
        return CommonCoreData.getInstance().isRunningCloudBackChannel
    }

    /**
     * This is an Int value read separately from the Boolean isRunningCloud flag.
     */
    override fun getIsCloudGameValue(): Int {
        return CommonCoreData.getInstance().isCloudGameValue

    }

    override fun isCloudTest(): Boolean {
        return CommonCoreData.getInstance().isCloudTest
    }
    /**
     * It pairs with isCloudTest on the same shared property, so the value set here is visible to
     * every instance.
     */
    override fun setCloudTest(cloudTest:Boolean){
        CommonCoreData.getInstance().setCloudTest(cloudTest)
    }


    override fun getEnv(): String {
        return CommonCoreData.getInstance().env
    }

    override fun getComponents(): String {
        return CommonCoreData.getInstance().components
    }

    /**
     * getComponents returns a single String, while this returns CommonCoreData's componentsList
     * directly.
     */
    override fun getComponentsList(): List<String> {
        return CommonCoreData.getInstance().componentsList
    }

    override fun getInstallRandomId(): Long {
        return CommonCoreData.getInstance().installRandomId
    }

    override fun getLaunchId(): String {
        return CommonCoreData.getInstance().launchId
    }

    override fun getInitConfig(): InitConfig? {
        return CommonCoreData.getInstance().initConfig
    }

    /**
     * This returns CommonCoreData's logExtra, which may be null.
     */
    override fun getOpenURLInfo(): DygameLogExtra?{
        return CommonCoreData.getInstance().logExtra;
    }


}
