/*
 * Shows a modal real-name form that collects name, birth date, ID card number, address, job and
 * phone, and submits them to the login host. The birth field opens a date picker, and its callback
 * onDateSet writes the chosen date back into that field. Tapping the confirm button checks each
 * field for emptiness in turn. Then post builds the request from the last login result, the cached
 * app id and the field texts. Every outcome reaches the caller through the MessageListener set by
 * setMessageListener, which is state the submit path depends on.
 */
package com.dh.platform.channel.tools.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import java.util.Calendar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.tools.MessageListener;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.widget.splash.BaseDialogFragment;
import com.dh.server.DHUrl;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VNIdcardDialog extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * The first button cancels and the second submits; both route to onClick, which tells them
     * apart by resource id.
     */
    private Button dh_dialog_btn_1, dh_dialog_btn_2;
    /**
     * Field views bound in initview; their trimmed text is both validated and sent as request
     * parameters.
     */
    private EditText dh_et_name, dh_et_birth, dh_et_card, dh_et_address, dh_et_job, dh_et_number;
    private MessageListener messageListener;

    public VNIdcardDialog() {
    }

    /**
     * Creates the dialog with the given text stored under the "content" argument key, so it
     * survives fragment recreation.
     */
    public static VNIdcardDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        VNIdcardDialog fragment = new VNIdcardDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by name at run time through DHResourceUtils
        // rather than through generated R constants.
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_vn_idcard_dialog", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attr = window.getAttributes();
            window.setAttributes(attr);
            window.setDimAmount(0.3f);
        }
        // Touching outside does not close the form, so the dialog ends only through its buttons.
        getDialog().setCanceledOnTouchOutside(false);
        initview(view);
        return view;
    }

    private void initview(View error) {
        dh_dialog_btn_1 = error.findViewById(DHResourceUtils.getId("dh_dialog_btn_1", mActivity));
        dh_dialog_btn_2 = error.findViewById(DHResourceUtils.getId("dh_dialog_btn_2", mActivity));
        // Cancel and submit get different background drawables, resolved by name.
        dh_dialog_btn_1.setBackgroundResource(DHResourceUtils.getDrawable("dh_dialog_btn_fail", mActivity));
        dh_dialog_btn_2.setBackgroundResource(DHResourceUtils.getDrawable("dh_dialog_btn_nor", mActivity));
        dh_dialog_btn_1.setOnClickListener(this);
        dh_dialog_btn_2.setOnClickListener(this);

        dh_et_name = error.findViewById(DHResourceUtils.getId("dh_et_name", mActivity));
        dh_et_card = error.findViewById(DHResourceUtils.getId("dh_et_card", mActivity));
        dh_et_number = error.findViewById(DHResourceUtils.getId("dh_et_number", mActivity));
        dh_et_birth = error.findViewById(DHResourceUtils.getId("dh_et_birth", mActivity));
        dh_et_address = error.findViewById(DHResourceUtils.getId("dh_et_address", mActivity));
        dh_et_job = error.findViewById(DHResourceUtils.getId("dh_et_job", mActivity));
        // The birth field is filled from the picker rather than typed; tapping it opens a
        // DatePickerDialog with this fragment as its OnDateSetListener.
        dh_et_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();

                // 弹出日期选择框，默认选中今天，选中的日期回调到 onDateSet
                DatePickerDialog dialog = new DatePickerDialog(
                        mActivity,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_Alert,
                        VNIdcardDialog.this,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

    }

    /**
     * Writes the date without zero padding. For example, 5 March 2000 arrives as year 2000, month
     * 2, day 5 and becomes "2000-3-5", which is the text later sent as birthday.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month 从 0 开始
        dh_et_birth.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
    }

    /**
     * 校验输入框是否为空
     */
    public boolean checkEditText(Context ctx, EditText etv) {
        // Trimming first means a field holding only spaces counts as empty and gets the error
        // hint.
        String inputStr = etv.getText().toString().trim();
        if (DHTextUtils.isEmpty(inputStr)) {
            etv.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel closes the dialog first and then reports failure code 0 with a fixed message, if
        // a listener is set.
        if (id == DHResourceUtils.getId("dh_dialog_btn_1", mActivity)) {
            dismissDialog();
            if (messageListener != null) messageListener.onFail(0, "Hủy việc đệ trình");
        } else if (id == DHResourceUtils.getId("dh_dialog_btn_2", mActivity)) {
            //校验姓名是否为空
            if (!checkEditText(mActivity, dh_et_name)) return;
            //校验生日
            if (!checkEditText(mActivity, dh_et_birth)) return;
            //校验身份证号
            if (!checkEditText(mActivity, dh_et_card)) return;
            //校验地址
            if (!checkEditText(mActivity, dh_et_address)) return;
            //校验职业
            if (!checkEditText(mActivity, dh_et_job)) return;
            //校验电话
            if (!checkEditText(mActivity, dh_et_number)) return;
            // Reached only when all six fields are non-empty; the checks stop at the first empty
            // field, so only that one shows an error.
            post(messageListener);
        }
    }

    // 通用参数获取
    private ConcurrentHashMap<String, String> getCommonParamsMap() {
        // Reads the stored last login result. If it cannot be parsed, an error is reported through
        // the listener and null is returned, which makes post stop without sending.
        String toJson = PlatformUtils.getLastLoginResult(mActivity);
        DHPlatformLoginResult dalvadexResult = DHJsonUtils.fromJson(toJson, DHPlatformLoginResult.class);
        if (dalvadexResult == null) {
            Log.e("请先登录帐号");
            messageListener.onFail(0, "请先登录帐号");
            return null;
        }
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("userid", dalvadexResult.accountid);
        params.put("token", dalvadexResult.token);
        // The user-entered values are trimmed the same way as in checkEditText, so what was
        // validated matches what is sent.
        params.put("address", dh_et_address.getText().toString().trim());
        params.put("birthday", dh_et_birth.getText().toString().trim());
        params.put("idcard", dh_et_card.getText().toString().trim());
        params.put("job", dh_et_job.getText().toString().trim());
        params.put("phone", dh_et_number.getText().toString().trim());
        params.put("realname", dh_et_name.getText().toString().trim());
        return params;
    }

    private String getUrl() {
        // Appends a fixed handler path to the "loginHost" address resolved by DHUrl; the operation
        // itself is selected by the "action" parameter added in post.
        String loginUrl = DHUrl.queryUrl(mActivity, "loginHost", null);
        loginUrl = loginUrl + "/Wbsrv/AjaxAccount.ashx";
        Log.d(loginUrl);
        return loginUrl;
    }

    /**
     * 提交实名认证信息
     */
    private void post(MessageListener messageListener) {
        // The parameter shadows the field of the same name, so the callbacks below report to the
        // listener passed in.
        String url = getUrl();
        String gameUserInfo = CacheManager.getString("gameUserInfo");
        DHPlatformGameUserInfo dhUserInfo = DHJsonUtils.fromJson(gameUserInfo, DHPlatformGameUserInfo.class);
        if (dhUserInfo == null) {
            Log.e("gameUserInfo不能为空");
            dhUserInfo = new DHPlatformGameUserInfo();
        }
        ConcurrentHashMap<String, String> params = getCommonParamsMap();
        if (params == null) return;
        params.put("action", "realnameoauth");
        // Sends the device locale as language-country, for example "vi-VN"; a locale without a
        // country yields a trailing dash such as "vi-".
        params.put("language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        DHHttpUtils.post(mActivity, url, params, new DHHttpCallBack<String>(mActivity, true) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network or HTTP errors are reported through onFail with code 0.
                messageListener.onFail(0, "请求异常");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject obj = new JSONObject(content);
                    int result = obj.optInt("result");
                    // A "result" of 1 passes the "data" string with code 1. Any other value,
                    // including a missing field that optInt reads as 0, passes "resultInfo" with
                    // code -1. Both cases go through onSuccess rather than onFail.
                    if (result == 1) {
                        messageListener.onSuccess(1, obj.optString("data"));
                    } else {
                        messageListener.onSuccess(-1, obj.optString("resultInfo"));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported through onFail with code 0.
                    e.printStackTrace();
                    messageListener.onFail(0, "解析异常");
                }
            }
        });
    }

    /**
     * Stores the listener that receives cancel, result and error callbacks; the submit path calls
     * it without a null check, so set it before the user can submit.
     */
    public void setMessageListener(final MessageListener messageListener) {
        this.messageListener = messageListener;
    }

}
