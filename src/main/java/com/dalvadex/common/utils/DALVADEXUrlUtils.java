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

    private final String CONFIG_NAME = "dalvadex_config.json";
    private final String CONFIG_SP_NAME = "dalvadex_config";
    private final String CONFIG_SP_KEY = "dalvadex_config_json";

    public boolean openReg(Context activity) {
        String openReg = CacheManager.getString("openReg");
        // A missing or empty value counts as open, so only an explicit value other than "1" turns
        // registration off.
        return openReg.equals("1") || openReg.equals("");
    }

    public boolean openLogin(Context activity) {
        String openLogin = CacheManager.getString("openLogin");
        // Same rule as registration: empty means login is open.
        return openLogin.equals("1") || openLogin.equals("");
    }

    public boolean isAutoLogin(Context activity) {
        return CacheManager.getString("firstlogin").equals("guest");
    }

    /**
     * 最新游戏公告
     */
    public String getGameAnnouncement(Context activity) {
        String gameAnnouncement = DHUrl.queryUrl(activity, "notice", null);
        return gameAnnouncement;
    }

    private String getStaticConfigDomain(Context activity) {
        String url = DHUrl.queryUrl(activity, "static_config", null);
        return url;
    }

    /**
     * 登录、 注册的服务器域名
     */
    public String getLoginDomain(Context activity) {
        String loginDomain = DHUrl.queryUrl(activity, "login", null);
        return loginDomain;
    }

    /**
     * 订单payDomain
     */
    public String getOrderPayDomain(Context activity) {
        String payDomain = DHUrl.queryUrl(activity, "order_pay", null);
        return payDomain;
    }

    /**
     * 密码找回
     */
    public String getPassportDomain(Context activity) {
        String passportDomain = DHUrl.queryUrl(activity, "passport", null);
        return passportDomain;
    }

    /**
     * 安全认证
     */
    public String getSecurityDomain(Context activity) {
        String securityDomain = DHUrl.queryUrl(activity, "security", null);
        return securityDomain;
    }


    /**
     * 通用链接
     */
    public String getUniversalLink(Context activity) {
        String useragreementLink = DHUrl.queryUrl(activity, "universal_link", null);
        return useragreementLink;
    }

    /**
     * 用户协议地址
     */
    public String getUseragreementLink(Context activity) {
        String useragreementLink = DHUrl.queryUrl(activity, "useragreement_link", null);
        return useragreementLink;
    }

    /**
     * 隐私政策地址
     */
    public String getPrivacyagreementLink(Context activity) {
        String queryUrl = DHUrl.queryUrl(activity, "privacyagreement_link", null);
        return queryUrl;
    }

    /**
     * 儿童隐私政策地址
     */
    public String getIndugleagreementLink(Context activity) {
        String useragreementLink = DHUrl.queryUrl(activity, "indugleagreement_link", null);
        return useragreementLink;
    }

    /**
     * 接聚合支付回调地址
     */
    public String getApiPayCallbackLink(Context activity) {
        String sdkPayHosts = DHUrl.queryUrl(activity, "sdkpayHost", null);
        // Appends the path with no check, so an empty host gives a path-only string.
        String HOST = sdkPayHosts + "/sdk/paysdk_callback.aspx";
        return HOST;
    }

    /**
     * 个人支付宝回调地址
     */
    public String getApiAipayCallbackLink(Context activity) {
        String sdkPayHosts = DHUrl.queryUrl(activity, "sdkpayHost", null);
        String HOST = sdkPayHosts + "/sdk/alipay_callback.aspx";
        return HOST;
    }

    /**
     * 接聚合支付返回地址
     */
    public String getApiPaySussLink(Context activity) {
        // Both return links share the action link and differ only by the back flag, 1 for success
        // and 0 for failure.
        String returnUrl = getApiPayActionlink(activity) + "?back=1";
        return returnUrl;

    }

    public String getApiPayFailLink(Context activity) {
        String returnUrl = getApiPayActionlink(activity) + "?back=0";
        return returnUrl;
    }


    public String getWebviewPayCallback(Context activity) {
        String url = CacheManager.getString("webview_pay_callback");
        return url;
    }

    /**
     * 接聚合支付actionlink地址
     */
    public String getApiPayActionlink(Context activity) {
        String apipayactionlink = DHUrl.queryUrl(activity, "apipayaction_link", null);
        return apipayactionlink;
    }

    private String readAssetsConfig(Context context, String configName) {
        StringBuilder sb = new StringBuilder();
        try {
            // On any read failure the text read so far, possibly empty, is returned and only
            // logged.
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(configName), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without their line breaks, which is harmless for JSON but
                // changes text with meaningful newlines.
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

    /**
     * A non-empty value saved in preferences overrides the bundled assets file.
     */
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
            JSONObject config = new JSONObject(getConfigJson(context));
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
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
        // The timestamp is in whole seconds, for example 1700000000123 ms becomes "1700000000".
        params.put("unix", System.currentTimeMillis() / 1000 + "");
        return params;
    }

}
