/*
 * Turns a payment into the amount reported to a media platform. Amounts arrive in fen and are
 * converted to yuan, scaled, rounded and checked against limits, read either from the cache
 * (callbackMatchRuleOld) or from a JSON config string (callbackMatchRule2); transferAmount then
 * formats the result per media type. uploadMediaUploadPay instead asks the server for the amount;
 * on a positive answer it formats it, records a log event through uploadToLogSystem and reports
 * success to the caller's callback. The media type constants drive three switches, in
 * getTagFromType, transferAmount and uploadToLogSystem, so a new type has to be added to each.
 */
package com.dh.platform.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.entities.DHMediaUploadBean;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DHMediaUploadUtils {
    /**
     * Unit codes compared against the bean's upload unit; only the yuan code changes the label
     * from getUnitFromBean, and any other value keeps fen.
     */
    public static final int MEDIA_UPLOAD_UNIT_FEN = 1;
    public static final int MEDIA_UPLOAD_UNIT_YUAN = 2;

    /**
     * Media type codes; each maps to a tag sent as the media parameter, a format for the reported
     * amount and a log event id.
     */
    public static final int MEDIA_TYPE_REYUEN = 1;//key:hotcloud
    public static final int MEDIA_TYPE_TOUTIAO = 2;//头条
    public static final int MEDIA_TYPE_GUANGDIANTONG = 3;
    public static final int MEDIA_TYPE_KUAISHOU = 4;
    public static final int MEDIA_TYPE_BAIDU = 5;
    public static final int MEDIA_TYPE_SHUANGTONG = 6;
    public static final int MEDIA_TYPE_GRAVITY = 7;


    /**
     * Maps a media type to the tag sent to the server and prefixed to log lines; a type not listed
     * keeps the initial value.
     */
    private static String getTagFromType(int media_type) {
        String TAG = "";
        switch (media_type) {
            case MEDIA_TYPE_REYUEN:
                TAG = "hotcloud";
                break;
            case MEDIA_TYPE_TOUTIAO:
                TAG = "oceanengine";
                break;
            case MEDIA_TYPE_GUANGDIANTONG:
                TAG = "gdt";
                break;
            case MEDIA_TYPE_KUAISHOU:
                TAG = "kuaishou";
                break;
            case MEDIA_TYPE_BAIDU:
                TAG = "baidu";
                break;
            case MEDIA_TYPE_SHUANGTONG:
                TAG = "douyin_dp";
                break;
            case MEDIA_TYPE_GRAVITY:
                TAG = "gravity";
                break;
            default:
                break;
        }
        return TAG;
    }


    /**
     * Decides the amount to report from cached switches and limits, returning "0" when nothing
     * should be reported. Example with scale "2", mode unset and 2550 fen: 25.5 yuan divided by 2
     * gives 12.75, floored to 12, which is returned only if it lies within min and max.
     */
    private static String callbackMatchRuleOld(DHMediaUploadBean bean) {
        String tagStr = getTagFromType(bean.getMediaType());
        String unitStr = getUnitFromBean(bean);

        String paySwitch = CacheManager.getString("dh_media_upload_pay");
        // Only the exact string false switches reporting off; a missing value leaves it on.
        if ("false".equals(paySwitch)) {
            Log.d(tagStr + "本次支付不上报");
            return "0";
        }

        String payScaleStr = CacheManager.getString("dh_scale_price");
        float payScale = 1.0f;
        if (!TextUtils.isEmpty(payScaleStr)) {
            // An unparseable scale is logged and the scale stays 1.
            try {
                payScale = Float.parseFloat(payScaleStr);
            } catch (Exception e) {
                Log.e("转换payScale异常："+payScaleStr+","+e.toString());
            }
        }

        int minFen = 1;
        String min = CacheManager.getString("dh_media_upload_min");
        if (!TextUtils.isEmpty(min)) {
            // A min of 100 fen or less leaves the floor at 1; above that it becomes whole yuan, so
            // "250" gives 2.5 truncated to 2. A non-numeric value throws NumberFormatException out
            // of this method, which has no catch around it.
            int minFen2 = Integer.parseInt(min);
            if(minFen2>100){//>1元,防0值
                minFen2 = (int) priceFenToYuan(minFen2);
                minFen = (int) Math.floor(minFen2);
            }
        }

        // Without a configured max, the cap is a value near Integer.MAX_VALUE; a configured max in
        // fen is floored to whole yuan, so "9999" gives 99.
        int maxFen = 2147483640;
        String maxStr = CacheManager.getString("dh_media_upload_max");
        if (!TextUtils.isEmpty(maxStr)) {
            int maxFen2 = Integer.parseInt(maxStr);
            float maxYuan = priceFenToYuan(maxFen2);
            maxFen = (int) Math.floor(maxYuan);
        }

        String mode="floor";
        String payMode = CacheManager.getString("dh_media_upload_mode");
        if (!TextUtils.isEmpty(payMode)) {
            mode = payMode;
        }

        //currency分为单位
        float currency_amount = priceFenToYuan(bean.getCurrencyAmountFen());

        // The amount is divided by the scale here, while callbackMatchRule2 and
        // uploadMediaUploadPay multiply by it.
        currency_amount = currency_amount / payScale;
        int floor = (int) Math.floor(currency_amount);

        // Only mode round changes the result: 12.5 rounds to 13, whereas the default floor gives
        // 12. Any other mode string behaves as floor.
        float round = Math.round(currency_amount);
        float currency = floor;//默认向下取整

        if ("round".equals(mode)) {
            currency = round;
        }
        Log.d(tagStr + "比例：" + payScale + ",min：" + minFen + unitStr + ",max:" + maxFen + unitStr + ",mode:" + mode + ",currency:" + currency);
        // Both limits are inclusive and compared in whole yuan.
        if (currency >= minFen && currency <= maxFen) {
            String radioResult = transferAmount(currency, bean);
            Log.d(tagStr + "打点支付数据 , 金额:" + radioResult + unitStr);
            return radioResult;
        } else {
            return "0";
        }
    }

    /**
     * Runs the same steps as callbackMatchRuleOld but reads every setting from the given JSON and
     * multiplies by the discount scale. It then applies two extra rules before the limit check.
     * Any parse failure, including malformed JSON or a non-numeric limit, lands in the catch and
     * returns "0".
     */
    private static String callbackMatchRule2(DHMediaUploadBean bean, String sdk_media_upload_config_value) {
        String tagStr = getTagFromType(bean.getMediaType());
        String unitStr = getUnitFromBean(bean);
        Log.d(tagStr+sdk_media_upload_config_value);
        try {
            //json的配置文件生效
            JSONObject json = new JSONObject(sdk_media_upload_config_value);

            String paySwitch = json.optString("dh_media_upload_pay", "true");
            if ("false".equals(paySwitch)) {
                Log.d(tagStr + "本次支付不上报");
                return "0";
            }

            //公共逻辑
            String payScaleStr = json.optString("dh_scale_price_discount", null);
            float payScale = 1.0f;
            if (!TextUtils.isEmpty(payScaleStr)) {
                try {
                    payScale = Float.parseFloat(payScaleStr);
                } catch (Exception e) {
                    Log.e("转换payScale异常："+payScaleStr+","+e.toString());
                }
            }

            int minFen = 1;
            String min = json.optString("dh_media_upload_min", null);
            if (!TextUtils.isEmpty(min)) {
                int minFen2 = Integer.parseInt(min);
                if(minFen2>100){//>1元
                    minFen2 = (int) priceFenToYuan(minFen2);
                    minFen = (int) Math.floor(minFen2);
                }
            }




            int maxFen = 2147483640;
            String maxStr = json.optString("dh_media_upload_max", null);
            if (!TextUtils.isEmpty(maxStr)) {
                int maxFen2 = Integer.parseInt(maxStr);
                float maxYuan = priceFenToYuan(maxFen2);
                maxFen = (int) Math.floor(maxYuan);
            }

            String mode="floor";
            String payMode = json.optString("dh_media_upload_mode", null);
            if (!TextUtils.isEmpty(payMode)) {
                mode = payMode;
            }
            float currency_amount = priceFenToYuan(bean.getCurrencyAmountFen());

            // Example: 64800 fen is 648 yuan, and a scale of 0.5 gives 324.
            currency_amount = currency_amount*payScale;
            int floor = (int) Math.floor(currency_amount);

            float round = Math.round(currency_amount);

            float currency = floor;//默认向下取整

            if ("round".equals(mode)) {
                currency = round;
            }
            //rule1属性
            do {
                // The do/while(false) blocks exist only so that break can skip a rule whose key is
                // absent.
                String rule1DHMediaUploadPerOrderValue = json.optString("dh_media_upload_per_order_value", null);
                if(TextUtils.isEmpty(rule1DHMediaUploadPerOrderValue)){
                    break;
                }
                // The value has the form threshold-in-fen|count; the threshold is floored to whole
                // yuan.
                String[] rule1DHMediaUploadPerOrder = rule1DHMediaUploadPerOrderValue.split("\\|");
                int minLimitFen = Integer.parseInt(rule1DHMediaUploadPerOrder[0]);
                int minLimit = (int) Math.floor(priceFenToYuan(minLimitFen));

                /**
                 * 1、判断数值是否命中阈值A，命中则执行下一步
                 */
                if(currency<minLimit) {
                    /**
                     * 2、判断触发阈值A的次数，
                     * a、首次触发或已累计N次触发则进行上报，并将计数置为1
                     * b、否则计数加1，不上报
                     */
                    int freLimit = Integer.parseInt(rule1DHMediaUploadPerOrder[1]);
                    // The counter sits under one cache key shared by every call, whatever the
                    // media type. With count 3, payments below the threshold are reported on the
                    // 1st, 4th and 7th occurrence. The first sets the counter to 1 and reports;
                    // the next two raise it to 2 and 3 and return "0"; the one after finds 3,
                    // resets it to 1 and reports.
                    String fre = CacheManager.getString("tmpdh_media_upload_count");
                    if (TextUtils.isEmpty(fre)) {
                        CacheManager.put("tmpdh_media_upload_count", "1");
                    }else{
                        int current_fre = Integer.parseInt(fre);
                        if(current_fre<freLimit){
                            current_fre++;
                            CacheManager.put("tmpdh_media_upload_count","" + current_fre);
                            return "0";
                        } else {
                            CacheManager.put("tmpdh_media_upload_count","1");
                        }
                    }
                }

            } while (false);

            do {
                /**
                 * 2、判断数值是否命中阈值B，命中则执行下一步
                 */
                String rule2DHMediaUploadForceValue = json.optString("dh_media_upload_force_value", null);
                if(TextUtils.isEmpty(rule2DHMediaUploadForceValue)){
                    break;
                }

                // Only the first field, a cap in fen, is read; "5000" gives 50, so a currency of
                // 120 becomes 50. The cap is applied before the min and max check, so a cap above
                // max can still end in "0".
                String[] rule2DHMediaUploadForce = rule2DHMediaUploadForceValue.split("\\|");
                int forceValueLimitFen = Integer.parseInt(rule2DHMediaUploadForce[0]);
                int forceValueLimit = (int) Math.floor(priceFenToYuan(forceValueLimitFen));

                if(currency>forceValueLimit){
                    currency = forceValueLimit;
                }

            } while (false);


            Log.d(tagStr + "比例：" + payScale + ",min：" + minFen + unitStr + ",max:" + maxFen + unitStr + ",mode:" + mode + ",currency:" + currency);
            if (currency >= minFen && currency <= maxFen) {
                String radioResult = transferAmount(currency, bean);
                Log.d(tagStr + "打点支付数据 , 金额:" + radioResult + unitStr);

                return radioResult;
            } else {
                return "0";
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("callbackMatchRule2 exception:"+"ori:"+sdk_media_upload_config_value+","+e.toString());
            return "0";
        }
    }

    /**
     * Asks the server for the amount to report instead of computing it locally. The callback gets
     * code 0 with the formatted amount only when the response parses and its data field is
     * positive. A request failure, non-positive data or an unparseable body all give code 1 with
     * null.
     */
    public static void uploadMediaUploadPay(final DHMediaUploadBean bean, final IDHSDKCallback callback) {

        Context context = DHFramework.getInstance().getContext();
        String url = DHUrl.queryUrl(context, "media_upload_pay", null);
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("productId", CacheManager.getString("dh_appId"));
        params.put("channel", CacheManager.getString("dh_channelId"));
        params.put("mainChannel", CacheManager.getString("dh_mainchannel"));
        params.put("devOs", "android");
        params.put("secondChannel", CacheManager.getString("dh_secochannel"));

        float yuan = priceFenToYuan(bean.getCurrencyAmountFen());

        // The money parameter is in yuan, multiplied by the cached discount scale when one is set;
        // 1000 fen with scale 0.8 sends 8.0. A scale that does not parse throws before any request
        // is made.
        String scale = CacheManager.getString("dh_scale_price_discount");
        if(!TextUtils.isEmpty(scale)){
            float scalef = Float.parseFloat(scale);
            yuan = yuan*scalef;
        }
        params.put("money", ""+yuan);//单位元
        params.put("accountId", CacheManager.getString("accountid"));
        params.put("roleId", DHPlatform.getGameUserInfo().getRoleId());
        params.put("media", getTagFromType(bean.getMediaType()));
        Log.d("uploadMediaUploadPay ori:"+params.toString());
        DHHttpUtils.postJson(context, url, params, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("uploadMediaUploadPay onFailure: " + errorNo + "," + strMsg);
                callback.onDALVADEXResult(DALVADEXConst.REQ_MEDIA_UPLOAD_PAY, 1, null);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("uploadMediaUploadPay onSuccess,result:" + result);
                    JSONObject jb = new JSONObject(result);
                    double returnData = jb.optDouble("data", 0.0);
                    // The server's data is in yuan; it is formatted for the media once, so the log
                    // event and the callback see the same string.
                    if (returnData > 0.0d) {
                        String uploadValue = transferAmount(returnData, bean);
                        Log.d("uploadValue:" + uploadValue);

                        uploadToLogSystem(bean, uploadValue);

                        callback.onDALVADEXResult(DALVADEXConst.REQ_MEDIA_UPLOAD_PAY, 0, uploadValue);
                    } else {
                        callback.onDALVADEXResult(DALVADEXConst.REQ_MEDIA_UPLOAD_PAY, 1, null);
                    }
                } catch (Exception e) {
                    Log.e("uploadMediaUploadPay server rep:"+result+","+e.toString());
                    callback.onDALVADEXResult(DALVADEXConst.REQ_MEDIA_UPLOAD_PAY, 1, null);
                }
            }
        });

    }

    /**
     * Formats a yuan amount for a media type, truncating to whole yuan for every type that
     * reformats it. For 12.7, REYUEN and KUAISHOU keep "12.7", TOUTIAO and SHUANGTONG send "12",
     * and GUANGDIANTONG, BAIDU and GRAVITY send "1200" in fen. The fen case multiplies the
     * truncated value as an int.
     */
    private static String transferAmount(double i, DHMediaUploadBean bean) {
        String uploadValue = "" + i;
        int realUploadValue_0 = (int) i;
        int realUploadValue_1 = 100 * realUploadValue_0;
        switch (bean.getMediaType()) {
            case MEDIA_TYPE_REYUEN:
                break;
            case MEDIA_TYPE_TOUTIAO:
                uploadValue = "" + realUploadValue_0;
                break;
            case MEDIA_TYPE_GUANGDIANTONG:
                uploadValue = "" + realUploadValue_1;
                break;
            case MEDIA_TYPE_KUAISHOU:
                break;
            case MEDIA_TYPE_BAIDU:
                uploadValue = "" + realUploadValue_1;
                break;
            case MEDIA_TYPE_SHUANGTONG:
                uploadValue = "" + realUploadValue_0;
                break;
            case MEDIA_TYPE_GRAVITY:
                uploadValue = "" + realUploadValue_1;
                break;
        }
        return uploadValue;
    }

    /**
     * Returns only a display label, used in log lines and as the unit field of the log event; it
     * does not convert amounts.
     */
    private static String getUnitFromBean(DHMediaUploadBean bean) {
        String unit = "分";
        if (bean.getUploadUnit() == MEDIA_UPLOAD_UNIT_YUAN) {
            unit = "元";
        }
        return unit;
    }

    /**
     * Records a reported payment as a log event tagged with the bean's order id.
     * MEDIA_TYPE_TOUTIAO returns early and produces no event. Failures while building the JSON are
     * printed and swallowed, so they never reach the upload callback.
     */
    private static void uploadToLogSystem(DHMediaUploadBean bean, String uploadValue) {
        try {
            JSONObject payback = new JSONObject();
            String event_id = "";
            switch (bean.getMediaType()) {
                case MEDIA_TYPE_REYUEN:
                    event_id = "000000::SDK_CLIENT_PAY_UPLOAD_REYUN";
                    break;
                case MEDIA_TYPE_TOUTIAO:
                    return;
                case MEDIA_TYPE_GUANGDIANTONG:
                    event_id = "000000::SDK_CLIENT_PAY_UPLOAD_GUANGDIANTONG";
                    break;
                case MEDIA_TYPE_KUAISHOU:
                    event_id = "000000::SDK_CLIENT_PAY_UPLOAD_KUAISHOU";
                    break;
                case MEDIA_TYPE_BAIDU:
                    event_id = "000000::SDK_CLIENT_PAY_UPLOAD_BAIDU";
                    break;
                case MEDIA_TYPE_SHUANGTONG:
                    event_id = "000000::SDK_CLIENT_PAY_UPLOAD_SHUANGTONG";
                    break;
                case MEDIA_TYPE_GRAVITY:
                    event_id = "000000::SDK_CLIENT_PAY_UPLOAD_GRAVITY";
                    break;
            }

            payback.put("amount", uploadValue);

            payback.put("unit", getUnitFromBean(bean));
            DHLogger.d(event_id, "401", DHLogJson.Json().log(payback.toString()).data("sdk_server_order", bean.getOrderId()).toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides fen by 100 as a float, so 64800 gives 648.0 and 1 gives 0.01.
     */
    private static float priceFenToYuan(int i) {
        return Float.valueOf("" + i) / 100;
    }
}
