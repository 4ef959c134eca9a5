/*
 * Routes a game payment request. The JSON pay info is parsed and checked, and then the server is
 * asked which pay methods are available. A single method either goes to a channel SDK or opens a
 * web pay dialog whose URL is built from the pay info. Several methods open a selection dialog
 * sorted by their sort value. An empty reply, a JSON syntax error or a failed query falls back to
 * the union's own pay through payOld. mActivity, mDalvadexCallback and mPlatformUnion are
 * overwritten by each intercepor call and read by the callbacks that run later.
 */
package com.dh.platform.channel.otherpay;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dh.api.base.DHBaseInterface;
import com.dh.api.pay.PayListDialog;
import com.dh.api.pay.WebPayDialog;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHOverseaPayInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.Comparator;

public class DHPlatform2otherpay implements DHBaseInterface {

    /**
     * Set from obj on every intercepor call; payOld uses it as the fallback pay path.
     */
    IDHPlatformUnion mPlatformUnion;
    /**
     * Cast from the context passed to intercepor, which therefore must be an Activity whenever the
     * pay info passes validation.
     */
    private Activity mActivity;
    private IDHSDKCallback mDalvadexCallback;

    public String sdkVersion() {
        return "v1.0.3";
    }

    /**
     * A parse failure is reported with the caller's what code, but every validation and pay result
     * below uses what 2, with code 1 for failure and, in the web pay path, code 0 for success.
     */
    @Override
    public void intercepor(final Context context, Object obj,
                           String strplugin, IDHSDKCallback dalvadexCallback, int what, int soCode,
                           final String info) {

        mPlatformUnion = (IDHPlatformUnion) obj;

        final DHPlatformPayInfo dhPlatformPayInfo = DHJsonUtils.fromJson(info, DHPlatformPayInfo.class);
        if (dhPlatformPayInfo == null) {
            if (dalvadexCallback != null) {
                dalvadexCallback.onDALVADEXResult(what, 1, "dhPlatformPayInfo is null");
            }
            return;
        }

        // These three checks report failure and stop here, so one call produces a single
        // result.
        if (dhPlatformPayInfo != null && dhPlatformPayInfo.getAreaId() == 0) {
            dalvadexCallback.onDALVADEXResult(2, 1, "fail to get pay info");
            Log.e("payinfo : areaId error");
            return;
        }

        if (dhPlatformPayInfo != null && TextUtils.isEmpty(dhPlatformPayInfo.getRoleId())) {
            dalvadexCallback.onDALVADEXResult(2, 1, "fail to get pay info");
            Log.e("payinfo : roleId error");
            return;
        }
        if (dhPlatformPayInfo != null && TextUtils.isEmpty(dhPlatformPayInfo.getCurrency())) {
            dalvadexCallback.onDALVADEXResult(2, 1, "fail to get pay info");
            Log.e("payinfo : currency error");
            return;
        }

        // Uid must be non-empty and price above zero before the pay-type query is sent; otherwise
        // the else branch reports failure.
        if (dhPlatformPayInfo != null && !DHTextUtils.isEmpty(dhPlatformPayInfo.getUid()) && dhPlatformPayInfo.getPrice() > 0) {

            mActivity = (Activity) context;
            mDalvadexCallback = dalvadexCallback;
            DHPlatform.getInstance().getSDKCfg().getPayTypes(mActivity, dhPlatformPayInfo, new DHHttpCallBack<String>(mActivity, "dh_pay_list_query") {

                {
                    onStart();
                }

                @Override
                public void onSuccess(String strresult) {
                    super.onSuccess(strresult);
                    Log.d(strresult);

                    Gson gson = new Gson();
                    DHOverseaPayInfo payInfo;
                    try {
                        payInfo = gson.fromJson(strresult, DHOverseaPayInfo.class);

                        // A reply that parses but has a null or empty pay list also falls back to
                        // payOld.
                        if (payInfo != null && payInfo.payList != null && payInfo.payList.size() > 0) {

                            // Ascending by sort; for example, items with sort 3 and 1 end up in
                            // the order 1, 3.
                            Collections.sort(payInfo.payList, new ComparatorPayItem());

                            if (payInfo.payList.size() == 1) {
                                // typeId 0 marks a channel SDK method, which is looked up by its
                                // payName and given the pay info and the caller's original
                                // callback.
                                if (payInfo.payList.get(0).typeId == 0) {
                                    IDHPlatformUnion channelPay = PlatformUtils.getChannelPlatform(payInfo.payList.get(0).payName);
                                    if (channelPay != null) {
                                        channelPay.pay(mActivity, dhPlatformPayInfo, dalvadexCallback);
                                    }
                                } else {
                                    // Parameters are appended as their URL-encoded string forms.
                                    // A null getter result appears as "null".
                                    StringBuffer linkUrl = new StringBuffer();
                                    // The server-given linkUrl is the prefix, so the appended
                                    // "&name=value" pairs only form a valid query if it already
                                    // contains one.
                                    linkUrl.append(payInfo.payList.get(0).linkUrl);
                                    linkUrl.append("&token=");
                                    linkUrl.append(Uri.encode(String.valueOf(CacheManager.getString("token"))));
                                    linkUrl.append("&areaId=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getAreaId())));
                                    linkUrl.append("&userId=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getUid())));
                                    linkUrl.append("&userName=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getUname())));
                                    linkUrl.append("&roleId=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getRoleId())));
                                    linkUrl.append("&proId=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getProId())));
                                    linkUrl.append("&proName=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getProName())));
                                    linkUrl.append("&price=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getPrice())));
                                    linkUrl.append("&memo=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getMemo())));
                                    linkUrl.append("&remark=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getRemark())));
                                    linkUrl.append("&channel=");
                                    linkUrl.append(Uri.encode(String.valueOf(PlatformUtils.getChannelId(mActivity))));
                                    linkUrl.append("&proNum=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getProNum())));
                                    linkUrl.append("&gameId=");
                                    linkUrl.append(Uri.encode(String.valueOf(CacheManager.getString("dh_appId"))));
                                    linkUrl.append("&region=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getRegion())));
                                    linkUrl.append("&country=vietnam");
                                    linkUrl.append("&currency=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getCurrency())));
                                    // sign, Ip and, at the end, cpOrderId are sent with no value,
                                    // platformId is always 1, and the country above is fixed.
                                    linkUrl.append("&sign=&Ip=&platformId=1&sdkMemo=");
                                    linkUrl.append(Uri.encode(String.valueOf(dhPlatformPayInfo.getSdk_memo())));
                                    linkUrl.append("&cpOrderId=");

                                    final WebPayDialog dialog = WebPayDialog.newInstance(linkUrl.toString());
                                    dialog.showDialog(mActivity, "hpay");
                                    // Maps the dialog's result onto the stored callback: only code
                                    // 100 with "success" in the text counts as success (2, 0);
                                    // anything else is reported as (2, 1) with the text appended,
                                    // and the dialog is dismissed in every case.
                                    dialog.setDALVADEXCallback(new IDHSDKCallback() {
                                        @Override
                                        public void onDALVADEXResult(int what, int code, String result) {
                                            Log.d("result " + what + " " + code + "  " + result);
                                            if (code == 100) {
                                                if (result.contains("success")) {
                                                    if (mDalvadexCallback != null)
                                                        mDalvadexCallback.onDALVADEXResult(2, 0, result);
                                                } else {
                                                    if (mDalvadexCallback != null)
                                                        mDalvadexCallback.onDALVADEXResult(2, 1, "pay error " + result);
                                                }
                                            } else {
                                                if (mDalvadexCallback != null)
                                                    mDalvadexCallback.onDALVADEXResult(2, 1, "pay error " + result);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } else {
                                // Names are taken after sorting, so the dialog lists them by sort
                                // value.
                                String[] payNames = new String[payInfo.payList.size()];
                                for (int i = 0; i < payInfo.payList.size(); i++) {
                                    payNames[i] = payInfo.payList.get(i).payName;
                                    Log.d("server p " + payNames[i] + ":" + payInfo.payList.get(i).rebateIcon);
                                }
                                showPayList(mActivity, dhPlatformPayInfo, payNames, payInfo, mDalvadexCallback);
                            }
                        } else {
                            Log.d("DHOverseaPayInfo payInfo is null");
                            payOld(mActivity, dhPlatformPayInfo, mDalvadexCallback, info);
                        }
                    } catch (JsonSyntaxException e) {
                        Log.d("json error " + e.toString());
                        payOld(mActivity, dhPlatformPayInfo, mDalvadexCallback, info);
                    }

                }

                @Override
                public void onFailure(Throwable error, int errorNo,
                                      String strMsg) {
                    // A failed pay-type query also falls back to payOld.
                    super.onFailure(error, errorNo, strMsg);
                    payOld(mActivity, dhPlatformPayInfo, mDalvadexCallback, info);
                }
            });

        } else {
            dalvadexCallback.onDALVADEXResult(2, 1, "fail to get pay info");
        }
    }

    /**
     * Runs on mActivity's UI thread. The caller's callback is set on the union and is also wrapped
     * for pay, and the wrapper forwards only results whose what is 2.
     */
    private void payOld(final Activity activity, final DHPlatformPayInfo dhPlatformPayInfo, final IDHSDKCallback dalvadexCallback, String info) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mPlatformUnion.setDALVADEXCallback(dalvadexCallback);
                mPlatformUnion.pay(mActivity, dhPlatformPayInfo, new IDHSDKCallback() {

                    @Override
                    public void onDALVADEXResult(int what, int code, String result) {
                        if (what == 2 && dalvadexCallback != null) {
                            dalvadexCallback.onDALVADEXResult(what, code, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns without showing anything when PayListDialog.newInstance gives null; otherwise the
     * dialog gets the pay info, the callback and the full server reply before it is shown.
     */
    private void showPayList(final Activity activity, DHPlatformPayInfo dalvadexPayInfo, String[] paytypes, DHOverseaPayInfo oPayInfo, IDHSDKCallback callback) {
        PayListDialog mPayListDialog = PayListDialog.newInstance(paytypes);
        if (mPayListDialog == null) {
            return;
        }
        mPayListDialog.setPlatformPayInfo(dalvadexPayInfo);
        mPayListDialog.setCallback(callback);
        mPayListDialog.setOverseaPayInfo(oPayInfo);
        mPayListDialog.showDialog(activity);
    }

    /**
     * Orders pay items by ascending sort value; for example, left.sort 2 and right.sort 5 give -3,
     * so the left item comes first.
     */
    public class ComparatorPayItem implements Comparator<DHOverseaPayInfo.PayItem> {
        @Override
        public int compare(DHOverseaPayInfo.PayItem left, DHOverseaPayInfo.PayItem right) {
            return left.sort - right.sort;
        }
    }

}
