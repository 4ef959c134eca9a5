/*
 * Routes game events to several third-party analytics channels and to a local logger. init reads
 * per-platform sections from the asset file dh_analysis_config.json and, for each section present,
 * obtains that platform's channel object and stores it in a field. trackEvent then maps each event
 * name to a per-platform token through the same config and calls every stored channel that has a
 * token. Events carrying a "log" entry are also written through DHLogger under tag "401". The
 * config is parsed once into a static field, and reading it needs mActivity, which both init and
 * trackEvent set first.
 */
package com.dh.analysis.channel.log;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.analysis.AnalysisChannel;
import com.dh.analysis.dispatch.AnalysisLoader;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHookUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.analysis.IDHAnalysis;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DHAnalysis2log extends AnalysisChannel {
    private static final String TAG = "DHUnion#analysis";
    private static final String VERSION = "1.34";
    private Activity mActivity;
    /**
     * Static, so one parsed config is shared by every caller and the asset is read at most once
     * per process. After a failed read it holds an empty object, and every platform lookup then
     * returns null.
     */
    private static JSONObject mConfig;
    private static DHAnalysis2log instance = new DHAnalysis2log();

    /**
     * Each platform field stays null when its config section is missing or the lookup finds
     * nothing. The matching report method then skips that platform.
     */
    private IDHAnalysis adjustAnalysis;
    private IDHAnalysis tiktokAnalysis;
    private AnalysisChannel chuxinAnalysis;
    private AnalysisChannel appsflyerAnalysis;
    private AnalysisChannel goatAnalysis;
    private AnalysisChannel firebaseAnalysis;

    private DHAnalysis2log() {
    }
    public static DHAnalysis2log getInstance() {
        return instance;
    }

    @Override
    public String sdkVersion() {
        return VERSION;
    }

    @Override
    public void init(Activity context, IDHSDKCallback callback) {
        Log.d(TAG, "DHAnalysis2log init");
        // Stored before any config lookup because getConfig opens the asset through this activity.
        mActivity = context;
        //Adjust START///
        JSONObject adjustConfig = getPlatformConfig("adjust");
        // A platform is set up only when its name maps to a JSON object in the config. A missing
        // key or a non-object value both give null here.
        if (adjustConfig != null) {
            if (adjustAnalysis == null) {
                Object name = DHHookUtils.getClassSingleton("com.dh.analysis.channel.adjust.DHAnalysis2adjust");
                if ( name != null ){
                    adjustAnalysis = (IDHAnalysis) name;
                }
            }
            if (adjustAnalysis != null) {
                adjustAnalysis.init(context, null);
            }
        }
        //Adjust END///
        //TIKTOK START///
        JSONObject tiktokConfig = getPlatformConfig("tiktok");
        if (tiktokConfig != null ){
            if (tiktokAnalysis == null){
                Object name = DHHookUtils.getClassSingleton("com.dh.analysis.channel.adjust.DHAnalysis2tiktok");
                if ( name != null ){
                    tiktokAnalysis = (IDHAnalysis) name;
                }
            }
            if (tiktokAnalysis != null){
                tiktokAnalysis.init(context, null);
            }
        }
        //TIKTOK END///
        //FIREBASE START///
        JSONObject firebaseConfig = getPlatformConfig("firebase");
        if (firebaseConfig != null ){
            if (firebaseAnalysis == null){
                // AnalysisLoader builds the class name from the platform name. For example,
                // "firebase" becomes com.dh.analysis.channel.firebase.DHAnalysis2firebase.
                AnalysisChannel name = AnalysisLoader.getAnalysis( "firebase");
                if (name != null){
                    firebaseAnalysis = name;
                }
            }
        }
        //FIREBASE END///
        //CHUXIN START///
        JSONObject chuxinConfig = getPlatformConfig("chuxin");
        if (chuxinConfig != null ){
            if (chuxinAnalysis == null){
                AnalysisChannel name = AnalysisLoader.getAnalysis( "chuxin");
                if (name != null){
                    chuxinAnalysis = name;
                }
            }

        }
        //CHUXIN END///
        //APPSFLYER START///
        JSONObject appsflyerConfig = getPlatformConfig("appsflyer");
        if (appsflyerConfig != null) {
            if (appsflyerAnalysis == null) {
                AnalysisChannel name ;
                String channelName = CacheManager.getString("dh_channelName");
                // When the channel name is "teamquest", the appsflyer field holds the teamquest
                // channel instead. That channel then receives the tokens from the "appsflyer"
                // config section.
                if ("teamquest".equals(channelName)){
                    name = AnalysisLoader.getAnalysis("teamquest");
                }else {
                    name = AnalysisLoader.getAnalysis( "appsflyer");
                }
                if ( name != null ){
                    appsflyerAnalysis = name;
                }
            }
            if (appsflyerAnalysis != null) {
                appsflyerAnalysis.init(context, null);
            }
        }
        //APPSFLYER END///
        
        //GOAT START///
        JSONObject goatConfig = getPlatformConfig("goat");
        if ( goatConfig != null ){
            if( goatAnalysis ==null ){
                AnalysisChannel name = AnalysisLoader.getAnalysis( "goat");
                if (name != null){
                    goatAnalysis = name;
                }
            }
            if (goatAnalysis != null){
                goatAnalysis.init(context,null);
            }
        }
        //GOAT END///
        if (callback != null) {
            callback.onDALVADEXResult(0,0,"operation ok");
        }
    }

    @Override
    public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {

        // Refreshed on every call, so the report methods and a first config read use the caller's
        // activity.
        mActivity = activity;
        if (TextUtils.isEmpty(eventName) || null == eventValue) {
            Log.w(TAG, "eventName or eventValue is null");
            return;
        }
        // "sdk_pay" skips token mapping. It goes only to Adjust under its own name, any error is
        // caught and logged, and it is neither forwarded elsewhere nor logged locally.
        if (eventName.equals("sdk_pay")){
            try {
                if (adjustAnalysis != null) {
                    adjustAnalysis.trackEvent(mActivity, eventName, eventValue);
                }
            }catch (Throwable e){
                Log.e(TAG,e.toString());

            }
            return;
        }
        // Names without "::" are dropped before any mapping or local logging. For example,
        // "role::levelup" passes and "levelup" is rejected.
        if (!eventName.contains("::")){
            Log.e(eventName+" 不符合规则");
            return;
        }
        reportThirdParties( eventName, eventValue);

        // Third parties get the map before this block removes "log" and "log_level", so they see
        // both entries. The caller's map is changed in place.
        if (eventValue.containsKey("log")) {
            String logtxt = (String) eventValue.get("log");
            eventValue.remove("log");
            Map<String, String> data = new HashMap<String, String>();
            Set<String> keys = eventValue.keySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                // Every remaining value is converted to its String form; a null value stays null.
                String kvalue = (String) it.next();
                Object rawValue = eventValue.get(kvalue);
                data.put(kvalue, rawValue == null ? null : String.valueOf(rawValue));
            }
            // Read after the loop, so "log_level" is also copied into data. Only the exact value
            // "e" selects error level; any other value, or none, logs at debug.
            String log_level = (String) eventValue.get("log_level");
            eventValue.remove("log_level");
            if ("e".equals(log_level)) {
                DHLogger.e(eventName, "401", DHLogJson.Json().data(data).log(logtxt).toJson());
            } else {
                DHLogger.d(eventName, "401", DHLogJson.Json().data(data).log(logtxt).toJson());
            }
        }
    }

    /**
     * Reads the asset in 1 KB chunks into memory and decodes it as UTF-8. On a read failure the
     * stream is closed before the error is rethrown to the outer catch.
     */
    private JSONObject getConfig(){
        if (mConfig == null){

            //fetch config from assets
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = mActivity.getAssets().open("dh_analysis_config.json");
                try {
                    byte[] temp = new byte[1024];
                    int size;
                    while ((size = in.read(temp)) != -1) {
                        out.write(temp, 0, size);
                    }
                } catch (Throwable e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable closeError) {
                        }
                    }
                    throw e;
                }
                if (in != null) {
                    in.close();
                }
                String json = out.toString("UTF-8");
                Log.d(json);
                mConfig = new JSONObject(json);
            } catch (Throwable e) {
                Log.e(TAG,e.getMessage());
            }
            // Caching an empty object means a missing or malformed file is not read again later.
            if(mConfig ==null){
                mConfig = new JSONObject();
            }
        }
        return mConfig;
    }
    /**
     * Returns null both when the platform section is absent and when loading the config throws.
     */
    private JSONObject getPlatformConfig( String name){
        try{
            JSONObject config = getConfig();
            if (config != null){
                return config.optJSONObject(name);
            }
        }catch (Throwable e){
            Log.e(TAG,e.getMessage());
        }
        return null;
    }

    /**
     * Platforms are tried in a fixed order, and each looks up its own token. One event can
     * therefore reach several platforms under different names.
     */
    private void reportThirdParties( String eventName, Map<String, Object> eventValue) {
        Log.d(TAG,"上报三方平台");
        reportAdjust( eventName, eventValue);

        reportTiktok( eventName, eventValue);

        reportFirebase( eventName, eventValue);

        reportChuxin( eventName, eventValue);

        reportAppsFlyer( eventName, eventValue);

        reportGoat( eventName, eventValue);

    }

    /**
     * An empty token means the platform has no mapping for this event, so the event is skipped for
     * it.
     */
    private void reportAdjust( String eventName, Map<String, Object> eventValue ){
        String token = getEventToken("adjust",eventName);
        if (adjustAnalysis != null  && !TextUtils.isEmpty(token)) {
            Log.d(TAG,"upload adjust :"+token);
            adjustAnalysis.trackEvent(mActivity, token, eventValue);
        }
    }
    private void reportTiktok( String eventName, Map<String, Object> eventValue ){
        String token = getEventToken("tiktok",eventName);
        if (tiktokAnalysis != null  && !TextUtils.isEmpty(token)) {
            Log.d(TAG,"upload tiktok :"+token);
            tiktokAnalysis.trackEvent(mActivity, token, eventValue);
        }
    }
    private void reportFirebase( String eventName, Map<String, Object> eventValue ){
        String token = getEventToken("firebase",eventName);
        if (firebaseAnalysis != null  && !TextUtils.isEmpty(token)) {
            Log.d(TAG,"upload firebase :"+token);
            firebaseAnalysis.trackEvent(mActivity, token, eventValue);
        }
    }
    private void reportChuxin( String eventName, Map<String, Object> eventValue ){
        String token = getEventToken("chuxin",eventName);
        if (chuxinAnalysis != null  && !TextUtils.isEmpty(token)) {
            Log.d(TAG,"upload chuxin :"+token);
            chuxinAnalysis.trackEvent(mActivity, token, eventValue);
        }
    }

    private void reportAppsFlyer(String eventName, Map<String, Object> eventValue) {
        String token = getEventToken("appsflyer",eventName);
        Log.d("trackAppsFlyer eventName:"+token);
        if( appsflyerAnalysis != null && ! TextUtils.isEmpty(token) ){
            Log.d(TAG,"upload appsflyer  :"+token);
            appsflyerAnalysis.trackEvent( mActivity, token, eventValue );
        }
    }

    private void reportGoat( String eventName, Map<String, Object> eventValue ){
        String token = getEventToken("goat",eventName);
        Log.d("trackGoat eventName:"+token);
        if( goatAnalysis!=null && !TextUtils.isEmpty(token) ){
            Log.d(TAG,"upload goat  :"+token);
            goatAnalysis.trackEvent( mActivity, token, eventValue );
        }
    }


    /**
     * An exact key match wins, and "%s" patterns are tried only when the event name isn't a key.
     * Returns "" when the section is missing, nothing matches or a lookup throws.
     */
    private String getEventToken(String platform ,String eventName){
        String token = "";
        JSONObject config = getPlatformConfig(platform);
        if (config != null) {
            try {
                if(config.has(eventName)){
                    token = config.getString(eventName);
                    Log.d(TAG,"匹配到标准事件");
                } else {
                    String matchToken = matchAndGetToken(config,eventName);
                    if(!TextUtils.isEmpty(matchToken)){
                        token = matchToken;
                    }
                }
            }catch (Throwable e){
                Log.e(TAG,e.toString());
            }
        }
        return token;
    }

    /**
     * Tries every entry whose key and value both contain "%s". The key is used as a regular
     * expression in which "%s" captures one or more characters, and the captured text fills the
     * value's "%s". Example: key "pay::item_%s" with value "buy_%s" and event "pay::item_gem"
     * gives "buy_gem", returned at once. Event "pay::item_big_gem" captures "big_gem", which
     * contains "_", so "buy_big_gem" is kept only as a fallback and the search goes on.
     */
    public static String matchAndGetToken(JSONObject jsonObject, String eventName) {
        if (jsonObject == null|| TextUtils.isEmpty(eventName)) {
            return "";
        }

        String backToken = "";
        try {
            Iterator<String> keyIterator = jsonObject.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = jsonObject.getString(key);
                if (!key.contains("%s")){
                    continue;
                }
                if(!value.contains("%s")){
                    continue;
                }

                // Only "%s" is replaced, so any other regular-expression characters in a config
                // key keep their regex meaning. The whole event name must match, not just a part
                // of it.
                String regex = key.replace("%s", "(.+)");
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(eventName);
                if (matcher.matches()) {
                    String dynamicValue = matcher.group(1);
                    String token = String.format(value, dynamicValue);
                    // A later fallback overwrites an earlier one, so among several underscore
                    // captures the last key iterated wins. A capture without "_" returns straight
                    // away.
                    if(dynamicValue.contains("_")){
                        backToken = token;
                        Log.d(TAG,"格式匹配到备用事件："+key+",token:"+token);
                    }else{
                        Log.d(TAG,"格式匹配到事件："+key+",token:"+token);
                        return token;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        if (!TextUtils.isEmpty(backToken)){
            Log.d(TAG,"备用事件不为空，返回备用token："+backToken);
            return backToken;
        }
        return "";
    }

}
