/*
 * Collects a name and an ID number, checks them locally and submits them through LoginUtils.idcard
 * with the token and userid given to newInstance. The commit button is enabled only while both
 * fields are long enough. A click runs a repeat-click guard, a non-empty name check, the ID
 * pattern check and an age check. For anyone under 18 the age check first shows a NoticeDialog and
 * submits only on its confirm button. The close and switch actions and a successful submit set
 * dismissDialogByCallback before dismissing, so onDestroy reports a -2 cancel only when the
 * fragment is torn down any other way.
 */
package com.dalvadex.login.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.utils.ButtonUtils;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.ui.protocol.ProtocolWebActivity;
import com.dalvadex.login.utils.LoginUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交实名信息
 */
public class IdcardDialog extends BaseDialogFragment {
    private String token;
    private String userid;
    private AgreementTextView dalvadex_textview_activation;
    private EditText dalvadex_edittext_idcard;
    private EditText dalvadex_edittext_name;
    private Button dalvadex_btn_commit;
    private MessageListener messageListener;
    /**
     * Set only by dismissByCallback; while it is false, onDestroy treats destruction as an
     * unrequested close.
     */
    private boolean dismissDialogByCallback = false;

    public IdcardDialog() {
    }

    public static IdcardDialog newInstance(String token, String userid) {
        Bundle args = new Bundle();
        args.putString("token", token);
        args.putString("userid", userid);
        IdcardDialog fragment = new IdcardDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            token = bundle.getString("token");
            userid = bundle.getString("userid");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The flag keeps a close that already reported its own result (close, switch or
            // success) from also sending -2 here. Any throwable from the listener is caught and
            // logged so it cannot escape fragment teardown.
            if (!dismissDialogByCallback && messageListener != null) {
                Log.d("非正常关闭认证");
                DHLogger.e("431004::SDK_CLIENT_IDVIEW_CANCEL", "401", DHLogJson.Json().log("取消实名认证").toJson());
                messageListener.onSuccess(-2, "取消验证");
            }
        } catch (Throwable throwable) {
            Log.e("IdcardDialog onDestroy exception:" + throwable.toString());
        }

    }

    private void dismissByCallback() {
        // The flag must be set before dismiss so that the later onDestroy sees it.
        this.dismissDialogByCallback = true;
        this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_dialog_idcard", mActivity), container, false);
        getDialog().setCanceledOnTouchOutside(false);
        // Outside touches and the back key are both blocked, so the user leaves only through
        // close, switch or a successful submit.
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            // Asks for the soft keyboard to be shown whenever the window gets input focus, so
            // typing can start as soon as the dialog opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(lp);
            window.setDimAmount(0.2f);
        }
        initview(view);
        AnalysisUtils.getInstance("pg_name", "").trackPage(mActivity);
        DHLogger.d("431000::SDK_CLIENT_IDVIEW_OPEN", "401", DHLogJson.Json().log("open idcard dialog").toJson());
        return view;
    }

    private void initview(View view) {
        dalvadex_edittext_idcard = (EditText) view.findViewById(DHResourceUtils.getId("dalvadex_edittext_idcard", mActivity));
        dalvadex_edittext_name = (EditText) view.findViewById(DHResourceUtils.getId("dalvadex_edittext_name", mActivity));
        dalvadex_textview_activation = (AgreementTextView) view.findViewById(DHResourceUtils.getId("dalvadex_textview_activation", mActivity));
        String msg = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》的要求，网络游戏用户必须进行有效的实名认证，方可体验游戏服务。";
        dalvadex_textview_activation.setTextColor("#808080");
        dalvadex_textview_activation.setTextSize(10);
        dalvadex_textview_activation.setClickTextColor("#f68900");
        dalvadex_textview_activation.hideCheckBox();
        dalvadex_textview_activation.setText(msg, false);
        dalvadex_textview_activation.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                ProtocolWebActivity.jumpToProcotol(mActivity, "", url);
            }
        });
        view.findViewById(DHResourceUtils.getId("dalvadex_back_img_button", mActivity)).setVisibility(View.GONE);
        view.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close is marked as handled before -2 is reported, so onDestroy does not
                // report the cancel a second time.
                dismissByCallback();
                DHLogger.e("431004::SDK_CLIENT_IDVIEW_CANCEL", "401", DHLogJson.Json().log("取消实名认证").toJson());
                messageListener.onSuccess(-2, "取消验证");
            }
        });
        view.findViewById(DHResourceUtils.getId("dalvadex_tv_btn_change", mActivity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissByCallback();
                AnalysisUtils.getInstance("pg_name", "btn_name_switch", "").trackButton(mActivity);
                DHLogger.e("431005::SDK_CLIENT_IDVIEW_SWITCH", "401", DHLogJson.Json().log("取消实名认证").toJson());
                // -1 tells the listener the user chose to switch accounts, which is distinct from
                // the -2 cancel code.
                messageListener.onSuccess(-1, "主动切换账号");
            }
        });

        dalvadex_btn_commit = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_btn_commit", mActivity));
        dalvadex_btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled during the checks. A true result from ifAsync means a
                // submit or the age notice is under way, and doCheckIdcard or the notice's onFail
                // re-enables the button later. A false result means a local rejection, so the
                // button is re-enabled at once.
                IdcardDialog.this.onState(false);
                boolean btn = ifAsync(v);
                if (btn) {
                    Log.d("wait");
                } else {
                    IdcardDialog.this.onState(true);
                }
            }

            public boolean ifAsync(View v) {
                //防止重复点击
                if (ButtonUtils.isFastDoubleClick(v)) {
                    Log.d("重复提交");
                    return false;
                }
                AnalysisUtils.getInstance("pg_name", "btn_name", "").trackButton(mActivity);
                final String acName = dalvadex_edittext_name.getText().toString().trim();
                if (TextUtils.isEmpty(acName)) {
                    Log.d("姓名不能为空");
                    Toast.makeText(mActivity, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                final String acCardTemp = dalvadex_edittext_idcard.getText().toString().trim();
                // Upper-casing lets a lowercase x in the last place pass the pattern, which
                // accepts only X.
                final String acCard = acCardTemp.toUpperCase();
                if (!isValidIDCard(acCard)) {
                    Log.d("身份证不合法:" + acCard);
                    Toast.makeText(mActivity, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // This runs only after the pattern check, which guarantees the 18 characters that
                // the substring offsets in ifGrownUp need.
                boolean isGrown = ifGrownUp(acCard);
                if (!isGrown) {
                    NoticeDialog noticeDialog = NoticeDialog.newInstance("");
                    noticeDialog.setMessageListener(new MessageListener() {
                        @Override
                        public void onSuccess(int subCode, String subMsg) {
                            // An under-18 submit goes ahead only if the notice's first button,
                            // which reports onSuccess, is pressed. Its second button reports
                            // onFail, which just re-enables commit so the inputs can be edited.
                            doCheckIdcard(acName, acCard);
                        }

                        @Override
                        public void onFail(String subMsg) {
                            IdcardDialog.this.onState(true);
                        }
                    });
                    noticeDialog.showDialog(mActivity, "notice");
                } else {
                    doCheckIdcard(acName, acCard);
                }
                return true;
            }
        });
        dalvadex_edittext_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBtnStatus();
            }
        });
        dalvadex_edittext_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBtnStatus();
                // Text longer than 18 characters is cut to 18 with the cursor at the end. The
                // setText call fires this watcher again, but the length is then 18 and the branch
                // is skipped.
                if (dalvadex_edittext_idcard.getText().toString().length() > 18) {
                    dalvadex_edittext_idcard.setText(dalvadex_edittext_idcard.getText().toString().substring(0, 18));
                    dalvadex_edittext_idcard.setSelection(18);
                }
            }
        });
        // Applies the enable rule once at setup so the button matches the initial field contents
        // before any typing.
        changeBtnStatus();
    }

    /**
     * 改变提交按钮的状态
     */
    private void changeBtnStatus() {
        String idcard = dalvadex_edittext_idcard.getText().toString().trim();
        String name = dalvadex_edittext_name.getText().toString().trim();
        // The 15-character bound only gates the button. The full 18-character pattern is checked
        // on commit, so a 15 to 17 character entry enables the button but gets the invalid-ID
        // toast.
        if (name.length() >= 1 && idcard.length() >= 15) {
            onState(true);
        } else {
            onState(false);
        }
    }

    /**
     * 按钮的状态更改  true:(正常可用)  false:((不可用)
     */
    private void onState(boolean bool) {
        if (bool) {
            dalvadex_btn_commit.setEnabled(true);
        } else {
            dalvadex_btn_commit.setEnabled(false);
        }
    }

    private boolean ifGrownUp(String idCard) {
        //获取出生年份
        int year = Integer.parseInt(idCard.substring(6, 10));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        Date eighteenthBirthday;
        try {
            eighteenthBirthday = sdf.parse(String.valueOf(year + 18) + idCard.substring(10, 14));
            Date now = new Date();
            boolean isGrownUp = false;
            // Returns true only when the current time is past that midnight. A parse failure
            // returns false, which sends the user through the under-age notice.
            if (now.after(eighteenthBirthday)) {
                isGrownUp = true;
            }
            return isGrownUp;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void doCheckIdcard(String acName, String acCard) {
        DHLogger.d("431001::SDK_CLIENT_IDVIEW_POST", "401", DHLogJson.Json().log("提交实名信息").toJson());
        // Commit is re-enabled as soon as the request is sent, so a failed submit can be retried
        // without retyping.
        IdcardDialog.this.onState(true);
        LoginUtils.getInstance().idcard(mActivity, acName, acCard, userid, token, new DHHttpCallBack<String>(mActivity, true) {

            {
                // This instance initializer calls onStart as the callback object is built, before
                // LoginUtils.idcard receives it.
                onStart();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("resultCode");
                    String info = obj.optString("resultInfo");
                    obj.optString("datum");
                    // The server's resultInfo is shown as a toast for success and failure codes
                    // alike.
                    DHUIHelper.ShowToast(IdcardDialog.this.mActivity, info);
                    // Only resultCode 10000 closes the dialog and is passed on as the success
                    // code. Any other code, including a missing one that optInt reads as 0,
                    // reports onFail and keeps the dialog open for another try.
                    if (code == 10000) {
                        DHLogger.d("431002::SDK_CLIENT_IDVIEW_POST_SUCC", "401", DHLogJson.Json().log("提交实名信息成功").toJson());
                        dismissByCallback();
                        messageListener.onSuccess(code, info);
                    } else {
                        DHLogger.e("431003::SDK_CLIENT_IDVIEW_POST_FAIL", "401", DHLogJson.Json().log("提交实名信息失败").toJson());
                        messageListener.onFail(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DHLogger.e("431003::SDK_CLIENT_IDVIEW_POST_FAIL", "401", DHLogJson.Json().log("提交实名信息失败,返回数据异常").toJson());
                    messageListener.onFail("返回数据异常");
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                super.onFailure(throwable, errorNo, strMsg);
                DHLogger.d("431003::SDK_CLIENT_IDVIEW_POST_FAIL", "401", DHLogJson.Json().log("提交实名信息失败,网络请求异常").toJson());
                messageListener.onFail("返回数据异常");
            }
        });
    }

    private boolean isValidIDCard(String idCard) {
        // Accepts exactly 18 characters: a nonzero first digit, five more digits, a year starting
        // 19 or 20, month 01 to 12, day 01 to 31, three digits and a final digit or upper-case X.
        String regex = "^[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[1-2]\\d|3[0-1])\\d{3}(\\d|X)$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(idCard).matches();
    }


    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }


}
