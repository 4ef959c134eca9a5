/*
 * Holds process-wide SDK settings and serves them through IWMSDKConfig: app id, debug mode,
 * privacy flags, ad filters, custom groups and timing stamps. The privacy setters cover adult, age
 * restriction, GDPR consent, user age, personalized ads and programmatic recommendation. Each
 * stores its value and, once an IPrivacyData is attached, forwards it with a second argument of
 * true. setPrivateData instead pushes all six current values at once with false, so values set
 * before attaching arrive together and later changes arrive one by one. channel is static and so
 * shared by every instance.
 */
package com.velrilio.sdk.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMNetworkConfig;
import com.velrilio.sdk.WMNetworkInitListener;
import com.velrilio.sdk.WMWaterfallFilter;
import com.velrilio.sdk.WindMillConsentStatus;
import com.velrilio.sdk.WindMillUserAgeStatus;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.core.api.IPrivacyData;
import com.velrilio.sdk.core.api.IWMCustomController;
import com.velrilio.sdk.core.api.IWMFilter;
import com.velrilio.sdk.core.api.IWMSDKConfig;
import com.velrilio.sdk.models.WMFilter;
import com.velrilio.sdk.release.ApplicationHolder;
import com.velrilio.sdk.release.NetworkInitListenerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WMSDKConfig implements IWMSDKConfig {

    public static final String LOG_TAG = "config";
    public WMNetworkConfig initNetworkConfig;
    public WMAdConfig adConfig;
    public String appId;
    public String appType;
    public Map<String, Object> customGroup;
    public boolean debug;
    /**
     * Defaults to true until setAdult says otherwise; setPrivateData forwards it.
     */
    public boolean adult = true;
    public WindMillConsentStatus userGDPRConsentStatus = WindMillConsentStatus.UNKNOWN;
    public boolean coppaStatus;

    public WMNetworkInitListener networkInitListener;
    public Map<String, Object> options;
    public String strategyAssetDir;
    public boolean supportMultiProcess;

    public Map<String, List<String>> filterNetworkFirmIdMap = new HashMap();
    public Map<String, Map<String, String>> placementCustomGroup = new HashMap<>();
    public boolean personalizedAdEnabled = true;
    public List<IWMFilter> adFilters = new ArrayList();

    public WindMillUserAgeStatus isAgeRestrictedUser = WindMillUserAgeStatus.WindAgeRestrictedStatusUnknown;
    public int userAge;
    public String extraConfig = "";
    /**
     * 微信开放平台
     */
    public String wxOpenAppId;

    public WMSDKConfig() {
        // Clears the static channel, so creating any instance discards a value given earlier to
        // setChannel, and getC returns null until setChannel runs again.
        channel = null;
    }

    @Override
    public List<IWMFilter> getAdFilters() {
        return adFilters;
    }


    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppType() {
        return appType;
    }

    public WMAdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public String getC() {
        return channel;
    }

    @Override
    public boolean getCoppaStatus() {
        return coppaStatus;
    }

    @Override
    public IWMCustomController getCustomController() {
        // Null when no ad config has been set.
        if (adConfig != null) {
            return adConfig.getCustomController();
        }
        return null;
    }

    /**
     * Null until setCustomGroup runs; after that it is always a map, possibly empty.
     */
    @Override
    public Map<String, Object> getCustomGroup() {
        return customGroup;
    }

    @Override
    public String getEC() {
        return extraConfig;
    }

    @Override
    public Map<String, List<String>> getFilterNetworkFirmIdMap() {

        return filterNetworkFirmIdMap;
    }

    @Override
    public WindMillConsentStatus getGdprConsent() {
        return userGDPRConsentStatus;
    }

    @Override
    public WMNetworkConfig getInitNetworkConfig() {
        return initNetworkConfig;
    }

    @Override
    public WindMillUserAgeStatus getIsAgeRestrictedUser() {
        return isAgeRestrictedUser;
    }

    public static String channel = "";

   public static void setChannel(String channel) {
        WMSDKConfig.channel = channel;
    }

    @Override
    public long getIt() {
        return invokedTime;
    }

    @Override
    public long getLt() {
        return loadedTime;
    }

    @Override
    public WMNetworkInitListener getNetworkInitListener() {
        return networkInitListener;
    }

    @Override
    public Map<String, Object> getOptions() {
        return options;
    }

    @Override
    public Map<String, Map<String, String>> getPlacementCustomGroup() {
        return placementCustomGroup;
    }

    @Override
    public long getSt() {
        return startTime;
    }

    @Override
    public String getStrategyAssetDir() {
        return strategyAssetDir;
    }

    /**
     * Lists the direct entries of strategyAssetDir in the app's assets and keeps names ending in
     * ".pb", without the directory prefix. Returns null, not an empty list, in each of these
     * cases: the directory is unset or empty, no application context exists, nothing is listed,
     * nothing matches, or an exception occurs, which is logged. Example: a directory holding a.pb
     * and b.json gives [a.pb].
     */
    @Override
    public List<String> getStrategyAssetPaths() {
        if (TextUtils.isEmpty(strategyAssetDir)) {
            return null;
        }
        try {
            Context context = ApplicationHolder.getInstance().application;
            if (context == null) {
                return null;
            }
            AssetManager am = context.getAssets();
            String assets[] = am.list(strategyAssetDir);
            if (assets == null || assets.length == 0) {
                return null;
            }
            ArrayList<String> files = new ArrayList<>();
            for (String asset : assets) {
                // Case-sensitive, so a name ending in .PB is left out.
                if (asset.endsWith(".pb")) {
                    files.add(asset);
                }
            }
            if (files.isEmpty()) {
                return null;
            }
            return files;
        } catch (Exception e) {
            LogFactory.getDebugger().e(() -> "getStrategyAssetPaths error: " + e.getMessage());
        }
        return null;
    }

    @Override
    public int getUserAge() {
        return userAge;
    }

    @Override
    public String getWxOpenAppId() {
        return wxOpenAppId;
    }

    @Override
    public boolean isAdult() {
        return adult;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }

    @Override
    public boolean isProgrammaticRecommendEnabled() {
        // Null means never set, which counts as enabled; isProgrammaticRecommendSet tells the two
        // apart.
        return programmaticRecommendOn != null ? programmaticRecommendOn : true;
    }

    @Override
    public boolean isProgrammaticRecommendSet() {
        return programmaticRecommendOn != null;
    }

    @Override
    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public void removeFilters() {

        LogFactory.getDebugger().d(LOG_TAG, () -> "removeFilters");

        // getAdFilters returns this same list, so callers holding it see it emptied.
        adFilters.clear();
    }

    /**
     * Removes every filter whose placement id equals one of ids, scanning the whole list once per
     * id; a repeated id finds nothing the second time. Each element is cast to WMWaterfallFilter.
     * Any exception, such as from that cast or a null placement id, ends the whole pass, keeps
     * earlier removals and logs the message.
     */
    public void removeFilterWithPlacementIds(String[] ids) {
        try {
            LogFactory.getDebugger().d(LOG_TAG, () -> "removeIdsFilters: " + ids);

            if (ids != null && ids.length > 0) {
                for (String id : ids) {
                    Iterator<IWMFilter> it = adFilters.iterator();
                    while (it.hasNext()) {
                        WMFilter wmFilter = (WMWaterfallFilter) it.next();
                        if (wmFilter != null) {
                            if (wmFilter.getPlacementID().equals(id)) {
                                LogFactory.getDebugger().d(LOG_TAG, () -> "removeIdsFilter: " + id);

                                it.remove();
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            LogFactory.getDebugger().e(() -> "removeIdsFilter: e " + e.getMessage());
        }
    }

    public void addFilter(IWMFilter filter) {

        LogFactory.getDebugger().d(LOG_TAG, () -> "addFilter: " + filter);

        // No null or duplicate check, so the same filter can sit in the list twice, and
        // removeFilterWithPlacementIds then removes both.
        adFilters.add(filter);
    }

    public void setAdConfig(WMAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;

        LogFactory.getDebugger().d(LOG_TAG, () -> "setAdult: " + adult);

        if (privateData != null) {
            privateData.setAdult(adult, true);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCoppa(boolean coppaStatus) {
        this.coppaStatus = coppaStatus;
    }

    /**
     * A shallow copy, so later edits to the caller's map are not seen; null gives an empty map.
     */
    public void setCustomGroup(Map customGroup) {

        LogFactory.getDebugger().d(LOG_TAG, () -> "setCustomGroup: " + customGroup);

        if (customGroup != null) {
            this.customGroup = new HashMap<String, Object>(customGroup);
        } else {
            this.customGroup = new HashMap<String, Object>();
        }
    }

    public void setDebug(boolean debug) {
        // Sets the logger's debug mode to this flag with level Log.DEBUG before storing it.
        LogFactory.getLogger().setDebugMode(debug, Log.DEBUG);
        this.debug = debug;
    }

    public void setFilterNetworkFirmIdList(String id, List<String> networkFirmIds) {

        LogFactory.getDebugger().d(LOG_TAG, () -> "setFilterNetworkFirmIdList: " + id + " " + networkFirmIds);

        // Clearing first keeps at most one entry: calling with p1 and then p2 leaves only p2. The
        // list is stored by reference, not copied.
        filterNetworkFirmIdMap.clear();
        filterNetworkFirmIdMap.put(id, networkFirmIds);
    }

    public void setInitNetworkConfig(WMNetworkConfig initNetworkConfig) {
        this.initNetworkConfig = initNetworkConfig;
    }

    public void setIsAgeRestrictedUser(WindMillUserAgeStatus isAgeRestrictedUser) {

        LogFactory.getDebugger().d(LOG_TAG, () -> "setIsAgeRestrictedUser: " + isAgeRestrictedUser);

        this.isAgeRestrictedUser = isAgeRestrictedUser;

        if (privateData != null) {
            // isAgeRestrictedUser must be non-null, since getValue is read here once privacy data
            // is attached and again in setPrivateData.
            privateData.setAge_restricted(isAgeRestrictedUser.getValue(), true);
        }
    }

    /**
     * These are only stored and returned through setIt/getIt, setLt/getLt and setSt/getSt; each is
     * 0 until set.
     */
    public long invokedTime;
    public long loadedTime;
    public long startTime;
    public IPrivacyData privateData;
    @Override
    public void setIt(long time) {
        this.invokedTime = time;
    }

    @Override
    public void setLt(long time) {
        this.loadedTime = time;
    }

    public void setNetworkInitListener(WMNetworkInitListener networkInitListener) {
        // Always stores a new NetworkInitListenerWrapper, even for a null argument, so
        // getNetworkInitListener returns non-null after any call here.
        this.networkInitListener = new NetworkInitListenerWrapper(networkInitListener);
    }

    public void setOptions(Map<String, Object> options) {

        LogFactory.getDebugger().d(LOG_TAG, () -> "setOptions: " + options);

        if (options != null) {
            this.options = new HashMap<String, Object>(options);
        } else {
            this.options = new HashMap<String, Object>();
        }
    }

    public void setPersonalizedAdvertisingOn(boolean personalizedAdEnabled) {
        this.personalizedAdEnabled = personalizedAdEnabled;

        LogFactory.getDebugger().d(LOG_TAG, () -> "setPersonalizedAdvertisingOn: " + personalizedAdEnabled);

        if (privateData != null) {
            privateData.setPersonalizedAdvertisingOn(personalizedAdEnabled, true);
        }
    }

    public void setPlacementCustomGroup(String placementId, Map<String, String> customGroup) {

        LogFactory.getDebugger().d(LOG_TAG, () -> "setPlacementCustomGroup: " + placementId + " " + customGroup);

        // A null or empty placement id is ignored, and a null map removes that placement's entry.
        // Unlike setCustomGroup, the map is kept by reference.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        if (customGroup != null) {
            placementCustomGroup.put(placementId, customGroup);
        } else {
            placementCustomGroup.remove(placementId);
        }
    }

    @Override
    public void setPrivateData(IPrivacyData privateData) {
        // Replacing or clearing the holder takes effect at once; with null, later privacy setters
        // only store their values. An unset programmatic recommendation is sent as true via
        // isProgrammaticRecommendEnabled.
        this.privateData = privateData;

        if (privateData != null) {
            privateData.setAdult(adult, false);
            privateData.setAge_restricted(isAgeRestrictedUser.getValue(), false);
            privateData.setGDPRConsentStatus(userGDPRConsentStatus.getValue(), false);
            privateData.setUserAge(userAge, false);
            privateData.setPersonalizedAdvertisingOn(personalizedAdEnabled, false);
            privateData.setProgrammaticRecommendOn(isProgrammaticRecommendEnabled(), false);
        }
    }

    public Boolean programmaticRecommendOn;

    /**
     * Boxing the argument into the field makes isProgrammaticRecommendSet return true.
     */
    public void setProgrammaticRecommendOn(boolean programmaticRecommendOn) {
        this.programmaticRecommendOn = programmaticRecommendOn;

        LogFactory.getDebugger().d(LOG_TAG, () -> "setProgrammaticRecommendOn: " + programmaticRecommendOn);

        if (privateData != null) {
            privateData.setProgrammaticRecommendOn(programmaticRecommendOn, true);
        }
    }

    @Override
    public void setSt(long time) {
        this.startTime = time;
    }

    public void setStrategyAssetDir(String strategyAssetDir) {
        this.strategyAssetDir = strategyAssetDir;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public void setUserAge(int userAge) {
        // No range check, so any int, including a negative one, is stored and forwarded.
        this.userAge = userAge;

        if (privateData != null) {
            privateData.setUserAge(this.userAge, true);
        }
    }

    public void setUserGDPRConsentStatus(WindMillConsentStatus status) {

        // status must be non-null for the same reason as in setIsAgeRestrictedUser.
        this.userGDPRConsentStatus = status;

        LogFactory.getDebugger().d(LOG_TAG, () -> "setUserGDPRConsentStatus: " + userGDPRConsentStatus);

        if (privateData != null) {
            privateData.setGDPRConsentStatus(userGDPRConsentStatus.getValue(), true);
        }
    }

    /**
     * 微信开放平台
     */
    public void setWxOpenAppId(String wxOpenAppId) {
        this.wxOpenAppId = wxOpenAppId;
    }
}
