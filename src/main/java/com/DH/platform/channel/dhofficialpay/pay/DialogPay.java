package com.dh.platform.channel.dhofficialpay.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.utils.DHUnionUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.dhofficialpay.dialog.IWebViewDialogCloseListener;
import com.dh.platform.channel.dhofficialpay.dialog.IWebViewDialogLinstener;
import com.dh.platform.channel.dhofficialpay.dialog.NoticeDialog;
import com.dh.platform.channel.dhofficialpay.dialog.WebViewDialog;
import com.dh.platform.channel.dhofficialpay.dialog.WebViewParams;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackType;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dh.platform.channel.dhofficialpay.utils.DHResourceUtils;
import com.dh.platform.channel.dhofficialpay.utils.DALVADEXUrlUtils;
import com.dh.platform.channel.tools.ParseURLUtils;
import com.dh.platform.channel.dhofficialpay.utils.Utils;
import com.dh.platform.channel.dhofficialpay.utils.alipay.Result;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class DialogPay {

    private static final String TAG = "DialogPay";

    /**
     * Used both to build the dialogs and as the context and UI thread for SDK payment callbacks.
     */
    private Activity mActivity;
    /**
     * Created once in the constructor and set to null by ForceClose; every use checks for null.
     */
    private WebViewDialog mWebViewDialog;
    /**
     * May be null; every notification is guarded, and the dialog still closes when it is null.
     */
    private PayListening mPayListeningListening;

    /**
     * Fullscreen theme without a title bar, used unless the constructor receives a positive theme
     * id.
     */
    private int dtheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

    private String jsonData = "";

    /**
     * Set when a payment finished inside the app (dhb, or QQ or WeChat with code 0), so that
     * closing the dialog reports a callback instead of showing the unfinished-payment notice;
     * reset after that report is delivered.
     */
    private boolean isPaySucc = false;

    private DialogPay(Activity activity, int theme, PayListening linstener) {
        this.mActivity = activity;
        this.mPayListeningListening = linstener;
        // A theme of 0 or less keeps the default fullscreen theme.
        if (theme > 0) {
            dtheme = theme;
        }

        // The dialog exists from construction onward, so Open or OpenPost can be called
        // immediately.
        initWebViewDialog();
    }

    /**
     * Construction only goes through this factory; each instance owns one dialog.
     */
    public static DialogPay newInstance(Activity activity, int theme, PayListening linstener) {
        return new DialogPay(activity, theme, linstener);
    }

    private void initWebViewDialog() {
        // Callbacktener receives every URL the page loads, and CloseListener decides what happens
        // when the user closes the dialog.
        mWebViewDialog = new WebViewDialog(mActivity, new Callbacktener(), dtheme, true);
        mWebViewDialog.setWebViewCloseListener(new CloseListener());

    }

    /**
     * @return the mWebViewDialog
     */
    public WebViewDialog getWebViewDialog() {
        return mWebViewDialog;
    }

    /**
     * Loads the URL with a GET request and shows the dialog, or shows it again.
     */
    public void Open(String payUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(payUrl).append("&jsonData=").append(jsonData);

        try {
            if (mWebViewDialog != null) {
                mWebViewDialog.setWebUrl(sb.toString());
                mWebViewDialog.ShowDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, e.toString());
        }
    }

    /**
     * Loads the URL with a POST request of the given parameters; Alipay results are delivered this
     * way.
     */
    public void OpenPost(String payUrl, WebViewParams params) {
        try {
            if (mWebViewDialog != null) {
                mWebViewDialog.setPostWebUrl(payUrl, params);
                mWebViewDialog.ShowDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, e.toString());
        }
    }

    /**
     * Clears the web history, closes the dialog and drops the reference, so later calls on this
     * instance have no dialog to act on. Calling it twice is harmless.
     */
    public void ForceClose() {
        if (mWebViewDialog != null) {
            mWebViewDialog.tryClearHistory();
            mWebViewDialog.ForceCloseDialog();
            mWebViewDialog = null;
        }
    }

    /**
     * Intercepts URLs loaded by the page. Returning true means the URL was handled here.
     */
    class Callbacktener implements IWebViewDialogLinstener {
        @Override
        public boolean onWebResponse(String url) {

            // A null or empty URL is left to the web view.
            if (url == null || url.isEmpty()) return false;

            if (url.startsWith("dh://") || url.startsWith("sdkpay://")) {
                final Map<String, String> map = ParseURLUtils.URLRequest(url);
                Log.d("onWebResponse 跳转信息：" + map.toString());
                if (map.containsKey("jsonData")) {
                    // The payload is decoded before dispatch so that the report made for this same
                    // URL already carries it.
                    jsonData = base64Decoder(map.get("jsonData"));
                    Log.d("jsonData  ====  " + jsonData);
                }
                if ("callbackgame".equals(map.get("mod"))) {
                    return payCallbackGame();
                } else if ("payfail".equals(map.get("mod"))) {
                    return payCallbackFail();
                } else if ("alipay".equals(map.get("mod"))) {
                    return handleAlipay(map);
                } else if ("weixinpay".equals(map.get("mod"))) {
                    return handleWeChat(map);
                } else if ("qpay".equals(map.get("mod"))) {
                    return handleQpay(map);
                } else if ("dhb".equals(map.get("mod"))) {
                    return handleDhb(map);
                }


            }
            if (url.contains("tenpay_callback")) {
                return handleTenpay(url);
            }
            return false;
        }

        /**
         * Nothing is reported yet: only the success flag is set, and the report happens when the
         * user closes the dialog.
         */
        private boolean handleDhb(Map<String, String> map) {
            Log.d("电魂币支付成功");
            isPaySucc = true;
            return true;
        }

        /**
         * Passes the decoded val parameter, as sdk_memo, to the "qq" platform implementation. It
         * returns true even when that implementation is missing or decoding fails.
         */
        private boolean handleQpay(Map<String, String> map) {
//            加载qq
            try {
                // URLDecoder turns '+' into a space, so spaces are restored to '+' before Base64
                // decoding. For example, "ab c" becomes "ab+c".
                String val_64 = URLDecoder.decode(map.get("val"), "UTF-8");
                if (val_64.contains(" ")) {
                    val_64 = val_64.replace(" ", "+");
                }
                //进行解码
                String val = new String(Base64.decode(val_64, Base64.DEFAULT));
                // When no "qq" implementation is available, nothing happens and the dialog stays
                // open.
                IDHPlatformUnion qq = (IDHPlatformUnion) DHUnionUtils.getPlatformUnionImpl("qq");
                if (qq != null) {
                    qq.init(mActivity, null);
                    DHPlatformPayInfo info = new DHPlatformPayInfo();
                    info.setSdk_memo(val);
                    qq.pay(mActivity, info, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int cmdId, final int code, String o) {
                            // Only callbacks with cmdId 2 are acted on; any other cmdId is
                            // ignored.
                            if (cmdId == 2) {
                                // The SDK callback may arrive off the UI thread, while Open
                                // touches the dialog, so the result is handled on the UI thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String successUrl = DALVADEXUrlUtils.getInstance().getApiPaySussLink(mActivity);
                                        String failUrl = DALVADEXUrlUtils.getInstance().getApiPayFailLink(mActivity);
                                        // Code 0 loads the success page into the same dialog, and
                                        // Open appends the current jsonData. Any other code only
                                        // shows a toast and leaves the page open.
                                        if (code == 0) {
                                            isPaySucc = true;
                                            Open(successUrl);
                                        } else {
                                            DHUIHelper.ShowToast(mActivity, "支付失败");
                                        }
                                    }
                                });


                            }
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;

        }

        /**
         * 微信态原生支付
         */
        public boolean handleWeChat(Map<String, String> map) {
//            加载微信
            try {
                // Same val decoding as handleQpay: URL-decode, turn spaces back into '+', then
                // Base64-decode.
                String val_64 = URLDecoder.decode(map.get("val"), "UTF-8");
                if (val_64.contains(" ")) {
                    val_64 = val_64.replace(" ", "+");
                }
                //进行解码
                String val = new String(Base64.decode(val_64, Base64.DEFAULT));
                // Uses the "wechat" platform implementation with the same callback handling as QQ:
                // cmdId 2, with code 0 counted as success.
                IDHPlatformUnion wechat = (IDHPlatformUnion) DHUnionUtils.getPlatformUnionImpl("wechat");
                if (wechat != null) {
                    wechat.init(mActivity, null);
                    DHPlatformPayInfo info = new DHPlatformPayInfo();
                    info.setSdk_memo(val);
                    android.util.Log.d("DHUnion", "微信拉起参数:" + val);
                    wechat.pay(mActivity, info, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int cmdId, final int code, String o) {
                            if (cmdId == 2) {
                                final String successUrl = DALVADEXUrlUtils.getInstance().getApiPaySussLink(mActivity);
                                final String failUrl = DALVADEXUrlUtils.getInstance().getApiPayFailLink(mActivity);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 0) {
                                            isPaySucc = true;
                                            Open(successUrl);
                                        } else {
                                            DHUIHelper.ShowToast(mActivity, "支付失败");
                                        }
                                    }
                                });


                            }
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return true;
        }


        /**
         * Reports success only when the attach parameter is exactly "attach" and pay_result is
         * "0". For example, "...tenpay_callback?pay_result=0&attach=attach" reports
         * PayCallBackGame. Anything else goes to payFail with error 0 and the result in the
         * message.
         */
        public boolean handleTenpay(String url) {
            Map<String, String> map = ParseURLUtils.URLRequest(url);
            String result = map.get("pay_result");
            if ("attach".equals(map.get("attach")) && "0".equals(result)) {
                return payCallbackGame();
            } else {
                return payFail(0, "tenpay failed, result:" + result);
            }
        }

        /**
         * Decodes the order string, runs the Alipay SDK on a worker thread and posts a successful
         * result back to the server page. It returns true at once, before payment finishes.
         */
        public boolean handleAlipay(Map<String, String> map) {
            try {
                String val_64 = URLDecoder.decode(map.get("val"), "UTF-8");
                if (val_64.contains(" ")) {
                    val_64 = val_64.replace(" ", "+");
                }
                final String val = new String(Base64.decode(val_64, Base64.DEFAULT));

                // PayTask.pay blocks until the user finishes in Alipay and must not run on the
                // main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        PayTask payTask = new PayTask(mActivity);
                        final String resultString = payTask.pay(val, true);
                        // An empty result ends the thread without any report or toast.
                        if (Utils.isEmpty(resultString)) {
                            return;
                        }
                        Result result = new Result(resultString);

                        // A missing or non-numeric status also ends without any report.
                        if (!Utils.isEmpty(result.getResultStatus()) && Utils.isNum(result.getResultStatus())) {
                            int resultState = Integer.valueOf(result.getResultStatus());
                            // 9000 is the Alipay SDK status for a successful payment.
                            if (9000 == resultState) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The raw result is re-encoded in Base64, and the line
                                        // breaks that Base64 DEFAULT inserts are stripped so the
                                        // value fits in one POST parameter.
                                        String resultString64 = Base64.encodeToString(resultString.toString().getBytes(), 0).replace("\n", "");

                                        WebViewParams params = new WebViewParams();
                                        params.put("resultCode", resultString64);
                                        OpenPost(DALVADEXUrlUtils.getInstance().getApiAipayCallbackLink(mActivity), params);
                                    }
                                });

                            } else {
                                // Any other numeric status is logged with its code and shown as a
                                // toast; the dialog stays open.
                                DHLogger.e("000000::SDK_CLIENT_PAY_ERR", "401", DHLogJson.Json().log("支付失败:" + resultState).toJson());
                                Log.e("支付失败:" + resultState);
                                DHUIHelper.ShowToast(mActivity, "支付失败");
                            }
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Reports a failure from the page through OnSuccess with type PayFailure and the current
         * jsonData, then always closes the dialog.
         */
        public boolean payCallbackFail() {
            if (mPayListeningListening != null) {
                PayCallBackInfo callBackInfo = new PayCallBackInfo();
                callBackInfo.setResult(jsonData);
                callBackInfo.setCallBackType(PayCallBackType.PayFailure);
                mPayListeningListening.OnSuccess(callBackInfo);
            }
            ForceClose();
            return true;
        }

        /**
         * Reports that the game should handle the result (PayCallBackGame with jsonData), then
         * always closes the dialog.
         */
        public boolean payCallbackGame() {
            if (mPayListeningListening != null) {
                PayCallBackInfo callBackInfo = new PayCallBackInfo();
                callBackInfo.setResult(jsonData);
                callBackInfo.setCallBackType(PayCallBackType.PayCallBackGame);
                mPayListeningListening.OnSuccess(callBackInfo);
            }
            ForceClose();
            return true;
        }

        /**
         * The only path that calls OnFailure; it is used for tenpay results that are not a
         * success.
         */
        public boolean payFail(int result, String strMsg) {
            if (mPayListeningListening != null) {
                mPayListeningListening.OnFailure(result, strMsg);
            }
            ForceClose();
            return true;
        }
    }

    /**
     * Decides what closing the dialog means. Returning true means the close was handled here;
     * false follows the notice dialog being shown.
     */
    class CloseListener implements IWebViewDialogCloseListener {
        @Override
        public boolean OnWebViewClose(String url) {
            // Compares only the page part of the URL, so query parameters do not affect the match
            // against the pay action link.
            String _url = ParseURLUtils.UrlPage(url);
            if (isPaySucc) { //如果支付结果是否支付成功就直接关闭
                Log.d("支付成功");
                if (mPayListeningListening != null) {
                    PayCallBackInfo callBackInfo = new PayCallBackInfo();
                    callBackInfo.setCallBackType(PayCallBackType.PayCallBackGame);
                    callBackInfo.setResult(jsonData);
                    mPayListeningListening.OnSuccess(callBackInfo);
                    // The flag is reset only when a listener exists. With no listener, every later
                    // close still takes this path.
                    isPaySucc = false;
                }
                return true;
            }
            // Closing on the pay result page with a back parameter, for example "<action
            // link>?back=1", counts as leaving the payment normally and reports PayCallBackGame.
            if (DALVADEXUrlUtils.getInstance().getApiPayActionlink(mActivity).equals(_url)) {
                //如果是走到支付结果界面
                Map<String, String> map = ParseURLUtils.URLRequest(url);
                Log.d("back type : " + map.get("back"));
                if (map.containsKey("back")) { //发送退出支付回调
                    if (mPayListeningListening != null) {
                        PayCallBackInfo callBackInfo = new PayCallBackInfo();
                        callBackInfo.setCallBackType(PayCallBackType.PayCallBackGame);
                        callBackInfo.setResult(jsonData);
                        mPayListeningListening.OnSuccess(callBackInfo);
                    }
                    return true;
                }
            }
            Log.d(url);
            // Every other close keeps the dialog and asks the user whether to give up the order.
            showNoticeDialog();
            return false;
        }
    }

    /**
     * Asks the user, with texts from string resources, whether to abandon an unfinished payment.
     */
    private void showNoticeDialog() {
        final NoticeDialog noticeDialog = new NoticeDialog(mActivity, true);
        noticeDialog.setTitlText(DHResourceUtils.getString("dalvadex_pay_notice_", mActivity));
        noticeDialog.setContentText(DHResourceUtils.getString("dalvadex_pay_not_complete_", mActivity));

        // Giving up reports PayGiveUpOrder with no result string, then closes both the notice and
        // the payment dialog.
        noticeDialog.setBtn01ClickListener(DHResourceUtils.getString("dalvadex_pay_give_up_order_", mActivity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayListeningListening != null) {
                    PayCallBackInfo callBackInfo = new PayCallBackInfo();
                    callBackInfo.setCallBackType(PayCallBackType.PayGiveUpOrder);
                    mPayListeningListening.OnSuccess(callBackInfo);
                }
                noticeDialog.closeDialog();
                ForceClose();
            }
        });
        // Continuing only closes the notice, leaving the payment page open.
        noticeDialog.setBtn02ClickListener(DHResourceUtils.getString("dalvadex_pay_continue_order_", mActivity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.closeDialog();
            }
        });
        noticeDialog.show();
    }


    /**
     * 解码
     */
    private String base64Decoder(String data) {
        // Returns "" for null or empty input and when decoding fails, so callers never receive
        // null.
        String val = "";
        if (TextUtils.isEmpty(data)) return val;
        String localData = data;
        // Spaces come from '+' characters lost in URL decoding and are restored before decoding;
        // for example, "a b" becomes "a+b".
        if (localData.contains(" ")) {
            localData = localData.replace(" ", "+");
        }
        try {
            val = new String(Base64.decode(localData, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("base64Decoder exception:" + e.toString());
        }
        return val;
    }
}
