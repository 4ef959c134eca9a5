/*
 * Supplies login switches and service URLs for the SDK, and loads its JSON configuration into
 * CacheManager. initSDKConfig must run before the cache-backed switches and links are useful. It
 * takes the config from SharedPreferences when one is stored there, otherwise from an assets file,
 * and caches each top-level key as a string. The domain getters delegate to DHUrl.queryUrl with a
 * fixed key. The payment links append fixed paths or a back flag to those domains.
 */
package com.dalvadex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DALVADEXUrlUtils {

    private static DALVADEXUrlUtils mInstance = new DALVADEXUrlUtils();

    private DALVADEXUrlUtils() {
    }

    public static DALVADEXUrlUtils getInstance() {
        return mInstance;
    }

    /**
     * The asset file is only the fallback; a config stored under the SharedPreferences name and
     * key below takes precedence.
     */
    private final String CONFIG_NAME = "dalvadex_config.json";
    private final String CONFIG_SP_NAME = "dalvadex_config";
    private final String CONFIG_SP_KEY = "dalvadex_config_json";

    public boolean openReg(Context activity) {
        String openReg = CacheManager.getString("openReg");
        // An empty cached value counts as enabled, so registration stays open unless the setting
        // is present and differs from "1".
        return openReg.equals("1") || openReg.equals("");
    }

    public boolean openLogin(Context activity) {
        String openLogin = CacheManager.getString("openLogin");
        return openLogin.equals("1") || openLogin.equals("");
    }

    public boolean isAutoLogin(Context activity) {
        // Auto login holds only when the cached firstlogin value is exactly "guest".
        return CacheManager.getString("firstlogin").equals("guest");
    }

    /**
     * 最新游戏公告
     */
    public String getGameAnnouncement(Context activity) {
        // Each domain getter passes null as the third argument of queryUrl; only the key differs
        // between them.
        return DHUrl.queryUrl(activity, "notice", null);
    }

    private String getStaticConfigDomain(Context activity) {
        return DHUrl.queryUrl(activity, "static_config", null);
    }

    /**
     * 登录、 注册的服务器域名
     */
    public String getLoginDomain(Context activity) {
        return DHUrl.queryUrl(activity, "login", null);
    }

    /**
     * 订单payDomain
     */
    public String getOrderPayDomain(Context activity) {
        return DHUrl.queryUrl(activity, "order_pay", null);
    }

    /**
     * 密码找回
     */
    public String getPassportDomain(Context activity) {
        return DHUrl.queryUrl(activity, "passport", null);
    }

    /**
     * 安全认证
     */
    public String getSecurityDomain(Context activity) {
        return DHUrl.queryUrl(activity, "security", null);
    }


    /**
     * 通用链接
     */
    public String getUniversalLink(Context activity) {
        return DHUrl.queryUrl(activity, "universal_link", null);
    }

    /**
     * 用户协议地址
     */
    public String getUseragreementLink(Context activity) {
        return DHUrl.queryUrl(activity, "useragreement_link", null);
    }

    /**
     * 隐私政策地址
     */
    public String getPrivacyagreementLink(Context activity) {
        return DHUrl.queryUrl(activity, "privacyagreement_link", null);
    }

    /**
     * 儿童隐私政策地址
     */
    public String getIndugleagreementLink(Context activity) {
        return DHUrl.queryUrl(activity, "indugleagreement_link", null);
    }

    /**
     * 接聚合支付回调地址
     */
    public String getApiPayCallbackLink(Context activity) {
        String sdkPayHosts = DHUrl.queryUrl(activity, "sdkpayHost", null);
        // Appends a fixed path to the sdkpayHost value, e.g. host H yields
        // H/sdk/paysdk_callback.aspx.
        return sdkPayHosts + "/sdk/paysdk_callback.aspx";
    }

    /**
     * 个人支付宝回调地址
     */
    public String getApiAipayCallbackLink(Context activity) {
        String sdkPayHosts = DHUrl.queryUrl(activity, "sdkpayHost", null);
        return sdkPayHosts + "/sdk/alipay_callback.aspx";
    }

    /**
     * 接聚合支付返回地址
     */
    public String getApiPaySussLink(Context activity) {
        // The success and failure returns share the action link and differ only in the back flag,
        // 1 for success and 0 for failure.
        return getApiPayActionlink(activity) + "?back=1";

    }

    public String getApiPayFailLink(Context activity) {
        return getApiPayActionlink(activity) + "?back=0";
    }


    public String getWebviewPayCallback(Context activity) {
        // Comes from the loaded config in the cache rather than from DHUrl.
        return CacheManager.getString("webview_pay_callback");
    }

    /**
     * 接聚合支付actionlink地址
     */
    public String getApiPayActionlink(Context activity) {
        return DHUrl.queryUrl(activity, "apipayaction_link", null);
    }

    private String readAssetsConfig(Context context, String configName) {
        StringBuilder sb = new StringBuilder();
        try {
            // Lines are joined without separators, which is harmless for JSON; an I/O error is
            // logged, and the text read so far, possibly empty, is returned.
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(configName), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
        } catch (UnsupportedEncodingException e) {
            Log.e(e.toString());
        } catch (IOException e) {
            Log.e(e.toString());
        }
        return sb.toString();
    }

    private String getConfigJson(Context context) {
        // 优先使用本地SharedPreferences数据
        String config = DHSPUtils.getInstance(context).getSharedPreferences(CONFIG_SP_NAME).getString(CONFIG_SP_KEY, "");
        if (TextUtils.isEmpty(config)) {
            // 读取assets中的配置文件
            config = readAssetsConfig(context, CONFIG_NAME);
            Log.d("use:" + CONFIG_NAME);
        } else {
            Log.d("use:SharedPreferences " + CONFIG_SP_KEY);
        }
        Log.d("json:" + config);

        return config;
    }

    public void initSDKConfig(Context context) {
        // The SDK settings (login channels, switches, texts) go into the cache by their top-level
        // keys; nested arrays and objects are kept as their JSON text.
        try {
            // Parsing finishes before any put, so empty or invalid JSON stores nothing and is only
            // logged.
            JSONObject config = new JSONObject(getConfigJson(context));
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Scalars become text too, e.g. a numeric 1 is stored as "1", which matches what
                // openReg and openLogin compare against.
                CacheManager.put(key, String.valueOf(config.get(key)));
            }
        } catch (JSONException e) {
            Log.e("dalvadex config error:" + e.toString());
        }
    }

    /**
     * 公共参数
     */
    public ConcurrentHashMap<String, String> getPublicParams() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        // Seconds since the epoch as decimal text, e.g. 1700000000123 ms becomes "1700000000"; a
        // fresh map is built on each call, so callers can add their own parameters.
        params.put("unix", System.currentTimeMillis() / 1000 + "");
        return params;
    }

}
