/*
 * Holds one shared instance that answers SDK feature flags from CacheManager and builds service
 * addresses by looking up named keys through DHUrl.queryUrl. The registration and login flags
 * count a cached value of "1" or an empty value as open. The pay callback links append fixed paths
 * to the "sdkpayHost" entry. The success and fail links append a back flag to the
 * "apipayaction_link" entry. Config JSON is read from SharedPreferences first, and the bundled
 * asset file is used only when nothing is stored.
 */
package com.dh.platform.channel.dhofficialpay.utils;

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
import java.util.concurrent.ConcurrentHashMap;

public class DALVADEXUrlUtils {

    /**
     * Asset file name that getConfigJson reads when the stored preference is empty.
     */
    private final String CONFIG_NAME="dalvadex_config.json";
    /**
     * Preferences file and key that getConfigJson checks before it falls back to the asset.
     */
    private final String CONFIG_SP_NAME="dalvadex_config";
    private final String CONFIG_SP_KEY="dalvadex_config_json";

    private DALVADEXUrlUtils() {
    }

    /**
     * Created when the class loads, and the constructor is private, so getInstance always returns
     * this same object.
     */
    private static DALVADEXUrlUtils mInstance = new DALVADEXUrlUtils();

    public static DALVADEXUrlUtils getInstance() {

        return mInstance;
    }

    /**
     * Registration is open when the cached "openReg" is "1" or an empty string; any other value,
     * such as "0", closes it. The context argument is not read.
     */
    public boolean openReg(Context context) {
        String openReg = CacheManager.getString("openReg");
        return openReg.equals("1") || openReg.equals("");
    }

    /**
     * Same rule as openReg, applied to the cached "openLogin" value.
     */
    public boolean openLogin(Context context) {
        String openLogin = CacheManager.getString("openLogin");

        return openLogin.equals("1") || openLogin.equals("");
    }

    /**
     * True only when the cached "firstlogin" value is exactly "guest".
     */
    public boolean isAutoLogin(Context context) {
        return CacheManager.getString("firstlogin").equals("guest");
    }

    public void initSDKConfig(Context context){
    }



    /**
     * 游戏公告
     *
     * @param context
     * @return
     */
    public String getGameAnnouncement(Context context) {
        return DHUrl.queryUrl(context,"notice",null);
    }

    /**
     * 读取静态的配置地址
     *
     * */
    private String getStaticConfigDomain(Context context){

        return DHUrl.queryUrl(context,"static_config",null);
    }

    /**
     * 登陆地址
     *
     * @param context
     * @return
     */
    public String getLoginDomain(Context context) {
        return DHUrl.queryUrl(context,"login",null);
    }

    /**
     * 支付申请地址
     *
     * @param context
     * @return
     */
    public String getOrderPayDomain(Context context) {
        return DHUrl.queryUrl(context,"order_pay",null);
    }


    /**
     * 账号中心地址
     *
     * @param context
     * @return
     */
    public String getPassportDomain(Context context) {
        return DHUrl.queryUrl(context,"passport",null);
    }

    /**
     * 实名地址
     * @param context
     * @return
     */
    public String getSecurityDomain(Context context) {
        return DHUrl.queryUrl(context,"security",null);
    }

    /**
     * 切量地址
     *
     * @param context
     * @return
     */
    public String getUniversalLink(Context context) {
        return DHUrl.queryUrl(context,"universal_link",null);
    }

    /**
     * 游戏用户协议地址
     * @param context
     * @return
     */
    public String getUseragreementLink(Context context) {
        return DHUrl.queryUrl(context,"useragreement_link",null);
    }


    /**
     * 游戏隐私协议地址
     * @param context
     * @return
     */
    public String getPrivacyagreementLink(Context context) {
        return DHUrl.queryUrl(context,"privacyagreement_link",null);
    }

    /**
     * 未成年法案
     * @param context
     * @return
     */

    public String getIndugleagreementLink(Context context) {
        return DHUrl.queryUrl(context,"indugleagreement_link",null);
    }
    /**
     * api 支付的回调地址
     *
     * @param context
     * @return
     */
    public String getApiPayCallbackLink(Context context) {
        // The result is the host entry plus a fixed path, so a host of H gives
        // H/sdk/paysdk_callback.aspx.
        return DHUrl.queryUrl(context,"sdkpayHost",null)+"/sdk/paysdk_callback.aspx";
    }


    public String getApiAipayCallbackLink(Context context) {
        return DHUrl.queryUrl(context,"sdkpayHost",null)+"/sdk/alipay_callback.aspx";
    }

    /**
     * The success and fail links differ only in the back flag: 1 for success and 0 for failure.
     */
    public String getApiPaySussLink(Context context) {
        return getApiPayActionlink(context)+"?back=1";
    }

    public String getApiPayFailLink(Context context) {
        return getApiPayActionlink(context)+"?back=0";
    }



    public String getWebviewPayCallback(Context context) {
        return CacheManager.getString("webview_pay_callback");
    }

    public String getApiPayActionlink(Context context) {
        return DHUrl.queryUrl(context,"apipayaction_link",null);
    }

    /**
     * A new map on each call, holding only "unix", the current time in whole seconds;
     * 1700000000123 ms becomes "1700000000".
     */
    public ConcurrentHashMap<String, String> getPublicParams() {
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        long unix = System.currentTimeMillis() / 1000;
        params.put("unix", unix + "");

        return params;
    }

    /**
     * Lines are joined with no separator, so the line breaks in the asset are dropped. On a read
     * error the exception is logged and whatever was read so far is returned, which may be an
     * empty string.
     */
    private String readAssetsConfig(Context context,String Name) {
        String strjson;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(Name), "UTF_8");
            BufferedReader bf = new BufferedReader(isr);
            while (true) {
                String line = bf.readLine();
                if (line == null) break;
                stringBuilder.append(line);
            }
            bf.close();
            isr.close();

        } catch (UnsupportedEncodingException e) {
            Log.e(e.toString());
        } catch (IOException e) {
            Log.e(e.toString());
        }
        strjson = stringBuilder.toString();

        return strjson;
    }

    /**
     * The stored JSON under CONFIG_SP_KEY wins. The asset is read only when that value is null or
     * empty, and the JSON chosen is logged in full.
     */
    private String getConfigJson(Context context) {
        String json = "";
        json = DHSPUtils.getInstance(context).getSharedPreferences(CONFIG_SP_NAME)
                .getString(CONFIG_SP_KEY, "");
        if (TextUtils.isEmpty(json)) {
            json = readAssetsConfig(context,CONFIG_NAME);
            Log.d( "use:"+CONFIG_NAME);
        }else{
            Log.d("use:SharedPreferences "+CONFIG_SP_KEY);
        }
        Log.d( "json:"+json);

        return json;
    }

}
