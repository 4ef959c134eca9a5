/*
 * Builds and opens the official payment page. Pay data comes either as a PayInfo or as the
 * platform's DHPlatformPayInfo and gets channel ids from the activity's manifest metadata. doPay
 * turns it into a query string, and the result is shown in a DialogPay on the UI thread with any
 * cached WeChat and QQ pay ids appended. Results come back through a PayListening; the platform
 * overload turns these into request code 2 answers, result code 0 for a game callback and 1
 * otherwise. The helper is a lazily created singleton whose dialog theme is shared by every dialog
 * it opens.
 */
package com.dh.platform.channel.dhofficialpay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackType;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dh.platform.channel.dhofficialpay.pay.DialogPay;
import com.dh.platform.channel.dhofficialpay.utils.DALVADEXUrlUtils;
import com.dh.platform.channel.dhofficialpay.utils.StringUtils;
import com.dh.platform.channel.dhofficialpay.utils.Utils;
import com.dh.platform.entities.DHPlatformPayInfo;

public class DHPaySDKHelper {
    /**
     * Theme used for every DialogPay; setWebViewtheme replaces it only with a positive resource
     * id.
     */
    private int dtheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    private static DHPaySDKHelper mDalvadexHelper = null;
    private static boolean isSDKTest = false;

    private DHPaySDKHelper() {
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static DHPaySDKHelper getInstance() {
        if (mDalvadexHelper == null) {
            mDalvadexHelper = new DHPaySDKHelper();
        }
        return mDalvadexHelper;
    }

    public String getVersion() {
        return "3.0";
    }

    public int getWebViewTheme() {
        return dtheme;
    }

    public void setWebViewtheme(int id) {
        if (id > 0) dtheme = id;
    }

    public boolean isSDKTest() {
        return isSDKTest;
    }

    public void setSDKTest(boolean isDebug) {
        DHPaySDKHelper.isSDKTest = isDebug;
    }

    public void callbackOk(IDHSDKCallback callback, String result) {
        Log.d("callbackOk: " + result);
        if (callback != null) {
            // Request code 2 with result code 0 marks a successful payment, and callbackFail uses
            // result code 1. Both skip a null callback.
            callback.onDALVADEXResult(2, 0, result);
        }
    }

    public void callbackFail(IDHSDKCallback callback, String result) {
        Log.d("callbackFail: " + result);
        if (callback != null) {
            callback.onDALVADEXResult(2, 1, result);
        }
    }

    /**
     * 打开游戏支付链接
     *
     * @param activity activity实例
     * @param listening PayListening
     * @param info PayInfo
     */
    public void OpenPay(Activity activity, PayListening listening,
                        PayInfo info) {
        if (info == null) {
            Log.e("payinfo is null");
            return;
        }
        // Channel ids come from manifest metadata, where Bundle.getInt returns 0 for an absent
        // key. The app id is not read here, so the caller's PayInfo must already carry a positive
        // one or doPay stops.
        Bundle metaData = DHMetaDataUtils.getMetaData(activity);
        int mainChannelmainChannel = metaData.getInt("dh_mainchannel");
        int secoChannel = metaData.getInt("dh_secochannel");
        info.setMainChannel(mainChannelmainChannel);
        info.setSecoChannel(secoChannel);
        doPay(activity, listening, info);
    }

    public void OpenPay(Activity activity, IDHSDKCallback listening, DHPlatformPayInfo dalvadexPayInfo) {
        if (dalvadexPayInfo == null) {
            Log.e("payinfo is null");
            return;
        }

        // 加载 AppId
        Bundle metaData = DHMetaDataUtils.getMetaData(activity);
        int appId = metaData.getInt("dh_appId");
        int mainChannel = metaData.getInt("dh_mainchannel");
        int secoChannel = metaData.getInt("dh_secochannel");
        // 获取支付参数
        PayInfo info = new PayInfo();
        info.setMainChannel(mainChannel);
        info.setSecoChannel(secoChannel);

        // Area id and price become strings by concatenation with an empty string before being
        // copied into PayInfo.
        String gamearea = "" + dalvadexPayInfo.getAreaId();
        String userid = dalvadexPayInfo.getUid();
        String gameuserid = dalvadexPayInfo.getRoleId();
        String strAmple = "" + dalvadexPayInfo.getPrice();
        info.setAppId(appId);
        info.setAreaId(gamearea);
        info.setUserId(userid);
        info.setRoleId(gameuserid);
        info.setPrice(strAmple);
        info.setProId(dalvadexPayInfo.getProId());
        info.setProName(dalvadexPayInfo.getProName());
        info.setMemo(dalvadexPayInfo.getMemo());
        info.setMainChannel(mainChannel);
        info.setSecoChannel(secoChannel);
        info.setCurrency(dalvadexPayInfo.getCurrency());
        info.setRegion(dalvadexPayInfo.getRegion() + "");
        info.setRemark(dalvadexPayInfo.getRemark());
        doPay(activity, new PayListening() {
            @Override
            public void OnSuccess(PayCallBackInfo callBackInfo) {
                super.OnSuccess(callBackInfo);
                // Only three callback types answer. A game callback reports result code 0 with the
                // result, while giving up the order and a payment failure report 1. Any other type
                // returns with no answer.
                if (callBackInfo.getCallBackType() == PayCallBackType.PayCallBackGame) {
                    listening.onDALVADEXResult(2, 0, callBackInfo.getResult());
                    return;
                }
                if (callBackInfo.getCallBackType() == PayCallBackType.PayGiveUpOrder) {
                    listening.onDALVADEXResult(2, 1, "give up order");
                    return;
                }
                if (callBackInfo.getCallBackType() == PayCallBackType.PayFailure) {
                    listening.onDALVADEXResult(2, 1, callBackInfo.getResult());
                    return;
                }
            }

            @Override
            public void OnFailure(int errorNo, String strMsg) {
                super.OnFailure(errorNo, strMsg);
                listening.onDALVADEXResult(2, 1, strMsg);
            }

        }, info);
    }

    private void doPay(Activity activity, PayListening listening, PayInfo info) {
        // A missing or non-positive app id stops the payment with a toast only; the listener is
        // not told.
        if (info.getAppId() <= 0) {
            Log.e("appId is error");
            DHUIHelper.ShowToast(activity, "appId error");
            return;
        }
        // The pay link gets the encoded PayInfo fields plus version 3.0 and the client order, then
        // passes through removeSdkClientOrder.
        String _newUrl = DALVADEXUrlUtils.getInstance().getApiPayActionlink(activity) + "?"
                + StringUtils.PayinfoToParamsUrlString(info)
                + "&version=" + getVersion() + "&sdkclientorder=" + info.getSdkClientOrder();
        _newUrl = removeSdkClientOrder(_newUrl);
        openPayDialog(activity, listening, _newUrl);
    }


    /**
     * Rebuilds the URL without any query parameter named exactly sdkClientOrder; the comparison is
     * case-sensitive. For "a?x=1&sdkClientOrder=9&y=2" the result is "a?x=1&y=2". Each name is
     * visited once, in order of first appearance, and getQueryParameter gives its first value, so
     * a repeated key keeps only its first value.
     */
    public static String removeSdkClientOrder(String url) {
        // 解析url
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        builder.clearQuery(); // 清除原有查询参数
        for (String key : uri.getQueryParameterNames()) {
            if (!"sdkClientOrder".equals(key)) {
                String value = uri.getQueryParameter(key);
                builder.appendQueryParameter(key, value);
            }
        }

        return builder.toString();
    }


    // 内部调用
    private void openPayDialog(Activity activity, PayListening listening,
                               final String url) {
        // An empty URL is reported to the listener as error -8 instead of opening a dialog.
        if (!Utils.isEmpty(url)) {
            // Dialog creation goes through runOnUiThread so it happens on the main thread,
            // whatever thread calls in.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogPay pay = DialogPay.newInstance(activity, dtheme, listening);
                    String newUrl = url;
                    Bundle metaData = DHMetaDataUtils.getMetaData(activity);
                    // 追加已配置的微信和QQ支付Id
                    String WX_APi = CacheManager.getString("wechat_appId");
                    String QQ_APi = CacheManager.getString("qq_appId");
                    // After doPay the URL already carries a query, so the ids are appended with
                    // "&". Each id is added only when its cached value is non-empty.
                    if (!TextUtils.isEmpty(WX_APi))
                        newUrl += "&weixinid=" + WX_APi;
                    if (!TextUtils.isEmpty(QQ_APi))
                        newUrl += "&qpayid=" + QQ_APi;
                    Log.d("pay url:" + newUrl);
                    pay.Open(newUrl);
                }
            });

        } else {
            listening.OnFailure(-8, "open pay url error");
        }
    }

    /**
     * 打开支付成功链接
     *
     * @param activity activity实例
     * @param listening PayListening
     */
    public void OpenPayBack(Activity activity, PayListening listening) {
        // Unlike openPayDialog, this opens the success link on the calling thread and does not
        // check the URL for emptiness.
        DialogPay pay = DialogPay.newInstance(activity, dtheme, listening);
        String newUrl = DALVADEXUrlUtils.getInstance().getApiPaySussLink(activity);
        pay.Open(newUrl);
    }

}
