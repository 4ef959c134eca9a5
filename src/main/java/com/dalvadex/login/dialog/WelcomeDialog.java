/*
 * Shows a welcome banner at the top of the screen with the user's name and avatar, then closes
 * itself after a two-second countdown and reports through DialogCallBack. The name and avatar URL
 * given to newInstance go into static fields shared by every instance, and onCreate may overwrite
 * them with the stored nickname and head image URL. onCreateView builds the timer and fills the
 * views, onViewStateRestored starts the timer, and onDestroyView cancels and drops it, so the
 * countdown runs only while a view exists.
 */
package com.dalvadex.login.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.utils.LoginUtils;

import net.tsz.afinal.FinalBitmap;

/**
 * 欢迎登陆提示
 */
public class WelcomeDialog extends BaseDialogFragment {

    public interface DialogCallBack{
        void onShowComplete();
    }

    /**
     * Static, so a later newInstance call or onCreate overwrite changes what any instance renders
     * on its next initview.
     */
    private static String account = "";

    private static String iconurl = "";

    private ImageView dalvadex_iv_dialog_welcome;
    private TextView dalvadex_tv_dialog_welcome;

    private CountDownTimer timer;

    private DialogCallBack dialogCallBack;

    public WelcomeDialog() {
    }

    public static WelcomeDialog newInstance(String account, String iconurl) {
        Bundle args = new Bundle();
        WelcomeDialog.account = account;
        WelcomeDialog.iconurl = iconurl;
        WelcomeDialog fragment = new WelcomeDialog();
        // The Bundle is left empty; the values reach the dialog only through the static fields set
        // above.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 此处只改变当前Dialog的Gravity属性
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
        String nickname = LoginUtils.getInstance().queryNickname(mActivity);
        // A stored nickname wins over the passed account unless it is empty or the literal text
        // "null"; e.g. a stored "null" keeps the account given to newInstance.
        if (nickname.length() > 0  && !"null".equals(nickname))
            account = nickname;
        String headimgurl = LoginUtils.getInstance().queryHeadimgurl(mActivity);
        if (headimgurl.length() > 0  && !"null".equals(headimgurl))
            iconurl = headimgurl;
        Log.d("nickname:" + nickname);
        Log.d("headimgurl:" + iconurl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(DHResourceUtils.getLayout("dalvadex_dialog_welcome", mActivity), container, false);
        getDialog().setCanceledOnTouchOutside(false);//外部点击取消
        // Together with the outside-touch setting, back presses and outside taps do not close the
        // banner; the timer's onFinish dismisses it.
        getDialog().setCancelable(false);
        Window w = getDialog().getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
            w.setGravity(Gravity.TOP);

            WindowManager.LayoutParams layoutParams = w.getAttributes();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            w.setAttributes(layoutParams);
            // Zero dim leaves the content behind the banner fully visible, and the not-focusable
            // flag above keeps key input with the window behind.
            w.setDimAmount(0f);
        }
        // 倒计时2秒，一次1秒
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
                // The remaining time is integer-divided, so about 1500 ms left logs 1.
                Log.v("onTick:  " + l / 1000);
            }

            @Override
            public void onFinish() {
                Log.v("onFinish");
                // Dismissal comes before the callback, so the receiver is notified with the dialog
                // already closing.
                dismissDialog();
                if (dialogCallBack != null) {
                    dialogCallBack.onShowComplete();
                }
            }
        };
        initview(layout);
        return layout;
    }

    private void initview(View layout) {
        dalvadex_iv_dialog_welcome = (ImageView) layout.findViewById(DHResourceUtils.getId("dalvadex_iv_dialog_welcome", mActivity));
        dalvadex_tv_dialog_welcome = (TextView) layout.findViewById(DHResourceUtils.getId("dalvadex_tv_dialog_welcome", mActivity));

        // The account is inserted unescaped into HTML, so any markup in a nickname gets rendered.
        // The four &nbsp entities keep the gap from collapsing.
        String sRet = account + "&nbsp&nbsp&nbsp&nbsp<b>欢迎回来!</b>";
        dalvadex_tv_dialog_welcome.setText(Html.fromHtml(sRet));

        FinalBitmap finalBitmap = FinalBitmap.create(mActivity);

        Log.d("account:" +account+ "|iconurl:" + iconurl);

        // The image is loaded only for a non-empty URL; otherwise the layout's own image stays.
        if (iconurl.length() > 0)
            finalBitmap.display(dalvadex_iv_dialog_welcome, iconurl);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
        // The countdown starts only once the view state is restored and only when
        // getShowActivity() returns non-null.
        if (getShowActivity() != null)
            startCountDown();
    }

    /**
     * Keeps a second onViewStateRestored from restarting the same timer, and lets cancelCountDown
     * skip a timer that never started.
     */
    private boolean isStart = false;

    private synchronized void startCountDown() {
        Log.d("startCountDown");
        if (timer != null && !isStart) {
            timer.start();
            isStart = true;
        }
    }

    private synchronized void cancelCountDown() {
        Log.d("cancelCountDown");
        if (timer != null && isStart) {
            timer.cancel();
            isStart = false;
        }
    }

    @Override
    public void onDestroyView() {
        cancelCountDown();
        super.onDestroyView();
        // Cleared after cancelling so a later startCountDown finds null and does nothing.
        timer = null;
    }

    @Override
    public void showDialog(Activity activity, String tag) {
        super.showDialog(activity, tag);
    }

    /**
     * Must be set before the timer finishes; a null callback just skips onShowComplete.
     */
    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }
}
