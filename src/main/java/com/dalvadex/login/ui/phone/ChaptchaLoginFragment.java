/*
 * Shows an SMS verification-code entry screen for one phone number and sends the typed code to one
 * of three server calls, chosen by the type argument: "login", "chpwd" or "link". The static
 * factories pack the phone number, its display text, the type and, for linking, a guest id and
 * token into arguments that onCreate reads back. initView wires the code field so that finished
 * input starts the matching LoginUtils request and routes its result to the host's listeners. A
 * 60-second resend countdown lives in static fields, is driven by a Handler reposting timeRun each
 * second, and is recomputed from wall-clock time in onResume. A resend first passes
 * LoginUtils.check and only then asks for a new code.
 */
package com.dalvadex.login.ui.phone;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.ChaptchachaEditText;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.utils.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must provide a CallBackListener, because listener is called without a null
 * check in initView and in the success paths. loginListener and linkListener are checked for null
 * before use.
 */
public class ChaptchaLoginFragment extends BaseFragment implements View.OnClickListener{

    private CallBackListener listener;
    private LoginListener loginListener;
    private LinkListener linkListener;
    private TextView dalvadex_chaptcha_phone_num;
    private ChaptchachaEditText dalvadex_chaptcha_et;
    private String phoneNum,phoneNumStr;
    private TextView dalvadex_chaptcha_time;
    private AgreementTextView dalvadex_register_atv;
    /**
     * Static, so the count is shared by every instance. A fragment opened again while time is
     * above zero skips the automatic send in initView and keeps counting down.
     */
    private static int time=0; //60秒,计数
    private Handler handler=new Handler();
    /**
     * Millisecond timestamp of the last send, held statically. Zero means no countdown is running,
     * and onResume then leaves time alone.
     */
    private static long sendTime=0;
    private String guestId,token;
    private String type;
    /**
     * Each run removes one second and redraws. changeTimeView posts this again only while time is
     * above zero, so the chain stops at zero.
     */
    private Runnable timeRun=new Runnable() {
        @Override
        public void run() {
            time--;
            changeTimeView();
        }
    };
    /**
     * Used when no guest id or token is needed. onCreate then reads both as empty strings.
     */
    public static ChaptchaLoginFragment newInstance(String phoneNum,String phoneNumStr,String type){
        ChaptchaLoginFragment mFragment=new ChaptchaLoginFragment();
        Bundle bundle=new Bundle();
        bundle.putString("phoneNum",phoneNum);
        bundle.putString("phoneNumStr",phoneNumStr);
        bundle.putString("type",type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Used by the link flow, whose request sends guestId and token to mobilecodebind.
     */
    public static ChaptchaLoginFragment newInstance(String phoneNum,String phoneNumStr,String guest_id,String token, String type){
        ChaptchaLoginFragment mFragment=new ChaptchaLoginFragment();
        Bundle bundle=new Bundle();
        bundle.putString("phoneNum",phoneNum);
        bundle.putString("phoneNumStr",phoneNumStr);
        bundle.putString("guestId", guest_id);
        bundle.putString("token", token);
        bundle.putString("type",type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * The constant comes first in equals, so a missing or empty type matches none of the three
     * checks, and inputComplete then sends nothing.
     */
    private boolean isChpwd() {
        return "chpwd".equals(type);
    }

    private boolean isLogin() {
        return "login".equals(type);
    }

    private boolean isLink() {
        return "link".equals(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects arguments set by newInstance. Created any other way, getArguments
        // can be null and this line throws.
        Bundle bundle=getArguments();
        phoneNum= bundle.getString("phoneNum", "");
        phoneNumStr= bundle.getString("phoneNumStr", "");
        guestId = bundle.getString("guestId", "");
        token = bundle.getString("token", "");
        type= bundle.getString("type", "");
        listener=getActivityCallback(CallBackListener.class);
        loginListener=getActivityCallback(LoginListener.class);
        linkListener=getActivityCallback(LinkListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView");
        View view=inflater.inflate(DHResourceUtils.getLayout("dalvadex_chaptcha_login_fragment",mContext),container,false);
        DHLogger.d("432300::SDK_CLIENT_ENTER_SMSCODE_SCENE", "401", DHLogJson.Json().log("enter smsCode scene").toJson());
        initView(view);
        return view;
    }

    private void initView(View view){
        listener.onChangeView(1);
        dalvadex_chaptcha_et= (ChaptchachaEditText) view.findViewById(DHResourceUtils.getId("dalvadex_chaptcha_et",mContext));
        dalvadex_chaptcha_time= (TextView) view.findViewById(DHResourceUtils.getId("dalvadex_chaptcha_time",mContext));
        dalvadex_chaptcha_phone_num= (TextView) view.findViewById(DHResourceUtils.getId("dalvadex_chaptcha_phone_num",mContext));
        dalvadex_chaptcha_time.setOnClickListener(this);
        dalvadex_register_atv = (AgreementTextView) view.findViewById(DHResourceUtils.getId("dalvadex_register_atv", mContext));
        // The notice text is built from the first link span of UserAgreedUtils, and the
        // AgreementTextView renders it. Clicking the link calls showPage with its url.
        String cStr="输入验证码表示同意 " + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0);
        dalvadex_register_atv.hideCheckBox();
        dalvadex_register_atv.setClickTextColor("#f68900");
        dalvadex_register_atv.setText(cStr);
        dalvadex_register_atv.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                dalvadex_register_atv.showPage(url,mActivity);
            }
        });
        dalvadex_chaptcha_et.setInputCompleteListener(new ChaptchachaEditText.InputCompleteListener() {
            @Override
            public void invalidContent(String text) {
                Log.d("code:"+text);
            }

            @Override
            public void inputComplete(String code) {
                Log.d("code:"+code);
                DHLogger.d("430046::SDK_CLIENT_SERVER_VERIFY_SMS", "401", DHLogJson.Json().log("start").toJson());
                // Only one of the three types sends a request, with the code handed in by the edit
                // text.
                if(isLogin()){
                    LoginUtils.getInstance().phonecodelogin(mContext, phoneNum, code,new DHHttpCallBack<String>(mActivity) {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // The field is cleared on every HTTP success, before the result code
                            // is read, so the user can type a fresh code after a rejected one.
                            dalvadex_chaptcha_et.clearText();
                            if(isLogin() && loginListener != null) {
                                try {
                                    JSONObject response = new JSONObject(s.toString());
                                    int resultCode = response.optInt("resultCode");
                                    // These three result codes are logged as success and close the
                                    // flow through onFinish(false). Any other code is only logged.
                                    // Either way the raw response goes to callbackGameLoginResult,
                                    // which reports the outcome to loginListener.
                                    if(resultCode == 10000 || resultCode == 11035 || resultCode == 11004) {
                                        DHLogger.d("430047::SDK_CLIENT_SERVER_VERIFY_SMS_SUC", "401", DHLogJson.Json().log("suc").toJson());
                                        listener.onFinish(false);
                                    }else{
                                        DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().data("error_msg", s).data("error_code", ""+ resultCode).log("").toJson());
                                    }
                                    LoginUtils.getInstance().callbackGameLoginResult(mActivity, s, loginListener);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    loginListener.onLoginFail("返回数据异常");
                                }
                            } else {
                                Log.e("loginListener is Null");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // The failure is reported and toasted only when the type is still
                            // login and a listener exists. The log line is written in every case.
                            if(isLogin() && loginListener != null) {
                                loginListener.onLoginFail("网络异常");
                                DHUIHelper.ShowToast(
                                        getActivity(), "网络异常");
                            }
                            DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", strMsg).data("error_code", "" + errorNo).toJson());
                        }
                    });
                }else if(isChpwd()){
                    LoginUtils.getInstance().vailphonecode(mActivity, phoneNum, code,new MessageListener() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            // Only 10000 moves on to ChangePwd2Fragment, passing the phone number
                            // and the server message. Other codes are logged, and the field is not
                            // cleared.
                            if(code == 10000){
                                DHLogger.d("430047::SDK_CLIENT_SERVER_VERIFY_SMS_SUC", "401", DHLogJson.Json().log("suc").toJson());
                                dalvadex_chaptcha_et.clearText();
                                listener.onReplaceFragment(ChangePwd2Fragment.newInstance(phoneNum,msg), true); //跳转修改密码的界面
                            } else {
                                DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_code", "" + code).toJson());
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // A transport failure shows a toast but leaves the screen and the
                            // typed code as they are.
                            DHUIHelper.ShowToast(getActivity(), "网络异常");
                            DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", msg).toJson());
                        }
                    });
                } else if(isLink()){
                    LoginUtils.getInstance().mobilecodebind(mActivity, guestId, token, phoneNum, code, new DHHttpCallBack<String>(mActivity) {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Same guard as the login failure path, but the fail is reported to
                            // linkListener.
                            if(isLink() && linkListener != null) {
                                linkListener.onFail("网络异常");
                                DHUIHelper.ShowToast(
                                        getActivity(), "网络异常");
                            }
                            DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", strMsg).data("error_code", "" + errorNo).toJson());
                        }

                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            dalvadex_chaptcha_et.clearText();
                            if(isLink() && linkListener != null) {
                                try {
                                    JSONObject response = new JSONObject(s.toString());
                                    int resultCode = response.optInt("resultCode");
                                    // Unlike login, binding accepts only 10000 as success. The
                                    // response still goes to callbackGameLinkResult for every
                                    // code.
                                    if(resultCode == 10000){
                                        DHLogger.d("430047::SDK_CLIENT_SERVER_VERIFY_SMS_SUC", "401", DHLogJson.Json().log("suc").toJson());
                                        listener.onFinish(false);
                                    }else{
                                        DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", s).data("error_code", "" + resultCode).toJson());
                                    }
                                    LoginUtils.getInstance().callbackGameLinkResult(mActivity, s, linkListener);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    // Malformed JSON is logged with the raw body before
                                    // linkListener is told of the failure.
                                    DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", s).toJson());
                                    linkListener.onFail("返回数据异常");
                                }
                            } else {
                                Log.e("linkListener is Null");
                            }
                        }
                    });
                }
            }
        });
        dalvadex_chaptcha_phone_num.setText(phoneNumStr);
        //若验证码对话框是修改密码时打开,则立即计时.
        if(isChpwd()){
            time=60;
            sendTime=System.currentTimeMillis();
        }else if(time <= 0){
            sendphonecode();
        }
        // Draws the button in its current state and starts the ticking if time is above zero.
        changeTimeView();
    }

    private void changeTimeView(){
        // Clears any pending tick first, so only one chain of timeRun posts exists. Without this,
        // each call would add a chain and the count would drop faster than once a second.
        handler.removeCallbacks(timeRun);
        if(time<=0){
            // Resetting sendTime stops onResume from restoring a finished countdown.
            sendTime=0;
            dalvadex_chaptcha_time.setClickable(true);
            dalvadex_chaptcha_time.setText("点击重发");
            dalvadex_chaptcha_time.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_chaptcha_et_bg_checked",mContext));
        }else{
            dalvadex_chaptcha_time.setClickable(false);
            dalvadex_chaptcha_time.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_chaptcha_et_bg_nor",mContext));
            dalvadex_chaptcha_time.setText(time+"秒后重发");
            handler.postDelayed(timeRun,1000);
        }
    }

    /**
     * Changes only the clickable state and background, not the label. The countdown text is left
     * to changeTimeView.
     */
    private void setClickable(boolean clickable){
        if(clickable){
            dalvadex_chaptcha_time.setClickable(true);
            dalvadex_chaptcha_time.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_chaptcha_et_bg_checked",mContext));
        }else{
            dalvadex_chaptcha_time.setClickable(false);
            dalvadex_chaptcha_time.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_chaptcha_et_bg_nor",mContext));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisUtils.getInstance("pg_msgcode", "").trackPage(mActivity);
        // Rebuilds the remaining time from the clock, so time spent paused still counts. For
        // example, a send 25.9 s ago gives 25 after integer division, so time becomes 35. Past
        // 60000 ms, time becomes 0 and resend is enabled.
        if(sendTime != 0){
            Log.d("time:"+(System.currentTimeMillis()-sendTime));
            if((System.currentTimeMillis()-sendTime)>1000*60){
                time=0;
                changeTimeView();
            }else{
                time=(int)(60-((System.currentTimeMillis()-sendTime)/1000));
                changeTimeView();
            }

        }
        Log.d("onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this instance's ticks. The static time keeps its last value, and onResume corrects
        // it from sendTime.
        handler.removeCallbacks(timeRun);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // The view id is looked up by resource name at runtime rather than through a constant.
        if(id == DHResourceUtils.getId("dalvadex_chaptcha_time",mContext)){ //发送验证码
            sendphonecode();
        }
    }

    private void sendphonecode(){
        DHLogger.d("432200::SDK_CLIENT_CLICK_SMSCODE_BTN", "401", DHLogJson.Json().log("click smsCode btn").toJson());
        // A new code is requested only after check succeeds. On failure the button is re-enabled
        // and the message is toasted.
        LoginUtils.getInstance().check(mContext, new MessageListener() {
            @Override
            public void onSuccess(int code, String msg) {
                // Disables the button while the request is in flight.
                setClickable(false);
                // The request runs asynchronously. The countdown below starts at once without
                // waiting for the reply, and if the send fails onFail resets time to 0 so resend
                // becomes available again.
                LoginUtils.getInstance().sendphonecode(mContext,phoneNum,type,new MessageListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d("msg:" + msg);
                        DHLogger.d("430041::SDK_CLIENT_SERVER_SEND_SMS_SUC", "401", DHLogJson.Json().log(phoneNum).toJson());
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.d("msg:" + msg);
                        DHLogger.e("430042::SDK_CLIENT_SERVER_SEND_SMS_FAIL", "401", DHLogJson.Json().log(phoneNum).data("error_msg", msg).toJson());
                        time = 0;
                        changeTimeView();
                    }
                });
                // Recording the send time lets onResume restore the countdown after the screen was
                // left.
                sendTime=System.currentTimeMillis();
                time=60;
                changeTimeView();
            }

            @Override
            public void onFail(String msg) {
                setClickable(true);
                DHUIHelper.ShowToast(mContext,msg);
            }
        });
    }
}
