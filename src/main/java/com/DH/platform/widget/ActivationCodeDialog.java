/*
 * Shows a non-cancellable dialog that asks for an activation code and posts it with the account id
 * to the login server. A newInstance factory stores the account id in the arguments, and onCreate
 * copies it into uid. onCreateView then inflates the layout, configures the window and, through
 * initview, wires the close icon, the keyboard Done action and the activate button. The activate
 * button sends the trimmed code through activateaccount. A resultCode of 10000 reports onSuccess
 * to the DialogCallBack and dismisses; any other code only toasts the server message and leaves
 * the dialog open, while the close icon dismisses and reports onFail.
 */
package com.dh.platform.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.server.DHUrl;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ActivationCodeDialog
 * @Description: 激活流程弹框
 */
public class ActivationCodeDialog extends DHBaseDialogFragment {

    /**
     * Account id sent with each activation request; replaced from the "accountid" argument in
     * onCreate, and left empty if there are no arguments.
     */
    private String uid = "";
    private EditText dalvadex_edittext_activation;
    private Button dalvadex_btn_activation;
    /**
     * Gets onSuccess after a 10000 result and onFail after the close icon; may be null, in which
     * case both are skipped.
     */
    private DialogCallBack dialogCallBack;
    private String TAG = "ActivationCodeDialog";

    /**
     * Private, so instances come only from the newInstance factories, which always attach an
     * arguments bundle.
     */
    private ActivationCodeDialog() {

    }

    /**
     * Parses a JSON login payload for "accountid". If the string is not valid JSON or lacks that
     * key, the exception is printed and the dialog still gets a bundle without the id.
     */
    public static ActivationCodeDialog newInstance(String loginBean) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(loginBean);
            bundle.putString("accountid", jsonObject.getString("accountid"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ActivationCodeDialog dialog = new ActivationCodeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
    /**
     * Same as the string overload, but takes the id straight from the parsed login result.
     */
    public static ActivationCodeDialog newInstance(LoginReturn loginBean) {
        Bundle bundle = new Bundle();
        bundle.putString("accountid", loginBean.getAccountid());
        ActivationCodeDialog dialog = new ActivationCodeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG + " onCreate");
        Bundle args = getArguments();
        if (null != args) {
            uid = args.getString("accountid");
            Log.d(TAG + " arguments: accountid=" + uid);
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG + " onStart");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG + " onCreateView");
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_activation_code", mActivity), container, false);
        // Blocking both touch-outside and back leaves two exits: the close icon or a successful
        // activation.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // The listener returns true for every key, so Back and every other key reaching the dialog
        // are consumed; only delete gets special handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Acting only on ACTION_UP makes one press remove exactly one character. For
                    // example, "AB12" becomes "AB1", and the cursor is moved to the end.
                    if (event.getAction() == KeyEvent.ACTION_UP){
                        //删除字符串的最后一位
                        String enteredSeq = dalvadex_edittext_activation.getText().toString();
                        int seqLength = enteredSeq.length();
                        if(seqLength > 0){
                            enteredSeq = enteredSeq.substring(0, seqLength - 1);
                            dalvadex_edittext_activation.setText(enteredSeq);
                            dalvadex_edittext_activation.setSelection(enteredSeq.length());
                        }
                    }
                }
                //消费掉Back键
                return true;
            }
        });
        Window window = getDialog().getWindow();
        if (window != null) {
            Log.d("设置ActivationCodeDialog 背景为透明");
            // The transparent background lets the inflated layout draw its own frame, and the 0.2
            // dim keeps the activity behind it visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            // Asks for the soft keyboard whenever the window takes focus, so the code field is
            // ready for typing.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);
            window.setDimAmount(0.2f);
        } else {
            Log.e("设置ActivationCodeDialog window is null");
        }
        // Must run before the view is returned, because the key listener and button handlers use
        // the EditText field that initview looks up.
        initview(view);
        // The page view and the client log are recorded every time the view is created.
        AnalysisUtils.getInstance("pg_activation", "").trackPage(mActivity);
        DHLogger.d("600100::SDK_CLIENT_ACTIVATION", "401", DHLogJson.Json().log("activation").toJson());
        return view;
    }

    private void initview(View view) {
        Log.d(TAG + " initview");
        // Close icon: it dismisses first, logs the cancel, then calls onFail on the callback if
        // one is set.
        view.findViewById(DHResourceUtils.getId("dh_iv_close", mActivity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DHLogger.d("600101::SDK_CLIENT_ACTIVATE_CANCEL", "401",
                        DHLogJson.Json().log("activate failed , cancel").toJson());
                if (dialogCallBack != null) {
                    dialogCallBack.onFail();
                }
            }
        });

        //监听软键盘的完成按钮-隐藏软键盘
        dalvadex_edittext_activation = view.findViewById(DHResourceUtils.getId("dh_edittext_activation", mActivity));
        // Done hides the keyboard and returns true, which stops the IME's default handling; any
        // other action returns false and falls through.
        dalvadex_edittext_activation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    Log.d("按下完成");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dalvadex_edittext_activation.getWindowToken(), 0);
                    return  true;
                }
                return false;
            }
        });

        //激活按钮
        dalvadex_btn_activation = view.findViewById(DHResourceUtils.getId("dh_btn_activation", mActivity));
        dalvadex_btn_activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a code of only spaces counts as empty and shows the
                // alert toast without sending a request.
                String seq = dalvadex_edittext_activation.getText().toString().trim();
                if (TextUtils.isEmpty(seq)) {
                    DHUIHelper.ShowToast(mActivity, DHResourceUtils.getString("dh_activation_code_alert", mActivity));
                } else {
                    AnalysisUtils.getInstance("pg_activation", "btn_activation", "")
                            .trackButton(mActivity);
                    // On a network failure only a log entry is written; the dialog stays open, so
                    // the user can press activate again.
                    activateaccount(mActivity, uid, seq, new DHHttpCallBack<String>(mActivity) {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            DHLogger.e("600300::SDK_CLIENT_ACTIVATE_FAILED", "401",
                                    DHLogJson.Json().log("activate failed , 网络异常" + errorNo).toJson());
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject resultJson = new JSONObject(t);
                                // optInt gives 0 when resultCode is missing, which lands in the
                                // failure branch like any other code that is not 10000.
                                int resultCode = resultJson.optInt("resultCode");
                                String resultInfo = resultJson.optString("resultInfo");
                                if (resultCode == 10000) {
                                    //success
                                    if(DHAPPUtils.isChina(mActivity)){
                                        DHUIHelper.ShowToast(mActivity, "激活成功");
                                    }
                                    DHLogger.d("600200::SDK_CLIENT_ACTIVATE_SUCCESS", "401",
                                            DHLogJson.Json().log("activate success").toJson());
                                    if (dialogCallBack != null) {
                                        // The callback runs before dismiss, while the dialog is
                                        // still attached.
                                        dialogCallBack.onSuccess();
                                    }
                                    dismiss();
                                } else {
                                    //failed
                                    DHUIHelper.ShowToast(mActivity, resultInfo);
                                    DHLogger.e("600300::SDK_CLIENT_ACTIVATE_FAILED", "401",
                                            DHLogJson.Json().log(resultInfo).toJson());
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON neither toasts nor calls the callback;
                                // only the raw body is logged.
                                e.printStackTrace();
                                DHLogger.d("600300::SDK_CLIENT_ACTIVATE_FAILED", "401",
                                        DHLogJson.Json().log("activate failed , json异常" + t).toJson());
                            }

                        }
                    });
                }
            }
        });
    }

    //实现对于回调接口的初始化
    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        // Replaces any earlier callback. Results that arrive while none is set are not reported
        // anywhere.
        this.dialogCallBack = dialogCallBack;
    }

    /**
     * onSuccess follows a 10000 result only. onFail follows the close icon only, not a server or
     * network failure.
     */
    public interface DialogCallBack {
        //成功回调
        void onSuccess();

        //取消回调
        void onFail();
    }

    /**
     * 激活
     *
     * @param context
     * @param accountid 用户ID
     * @param seq       激活码
     * @param callback  回调
     */
    public void activateaccount(Context context, String accountid, String seq, DHHttpCallBack<?> callback) {

        // Base URL of the "login" service, with the fixed handler path appended.
        String url = DHUrl.queryUrl(context, "login", null);
        url += "/Native/AjaxQuickLoginSDK.ashx";
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("action", "activateaccount");
        // appid is read from the framework config as an int and sent as its decimal text, so 1234
        // becomes "1234".
        map.put("appid", DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId") + "");
        map.put("accountid", accountid);
        map.put("seq", seq);
        // The post is asynchronous; the result comes back only through callback.
        DHHttpUtils.post(context, url, map, callback);
    }

}
