/*
 * Shows a second, shorter consent prompt that asks the user again to accept the two agreements.
 * The choice is reported through UserAgreedDialog.MessageListener.onBack as RECONFIRM_CLICK_FAIL
 * or RECONFIRM_CLICK_OK. It reuses the notice layout, hides the title, relabels the reject button,
 * and builds the body from the first two link fragments supplied by UserAgreedUtils. The window is
 * styled in onCreateView and sized in onStart.
 */
package com.dh.platform.widget.splash;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

/**
 * 二次弹窗仅进行二次用户协议提醒。
 */
public class ReconfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private AgreementTextView agreementText;

    private TextView titleText;
    private Button rejectButton, agreeButton;
    private UserAgreedDialog.MessageListener messageListener;
    //内容
    private static String content;
    //标题
    private static String title;


    /**
     * Public and empty so the system can recreate it; callers use newInstance.
     */
    public ReconfirmDialog() {
    }

    public static ReconfirmDialog newInstance(String title, String content) {
        Bundle bundle = new Bundle();
        ReconfirmDialog dialog = new ReconfirmDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        //横竖屏处理
        boolean isLandScape = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("isLandScape", true);
        // The height is 600 in both orientations, and only the width changes: 1050 when
        // isLandScape is true (the default) and 990 otherwise. px2abpx then converts each value.
        int h = 600;
        int w = 990;
        if (isLandScape) {
            h = 600;
            w = 1050;
        }
        Log.d("h:" + h + "|w:" + w);
        h = px2abpx(mActivity, h);

        w = px2abpx(mActivity, w);
        Log.d("h:" + h + "|w:" + w);
        attributes.width = w;
        attributes.height = h;
        window.setAttributes(attributes);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same dh_dialog_notice layout as NoticeDialog, so the view ids looked up in
        // initview must exist in that layout.
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_notice", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Assigning flags replaces any flags already set with FLAG_NOT_FOCUSABLE alone.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(params);
            window.setDimAmount(0.3f);
        }
        // Touches outside the dialog do not close it, so an answer has to come from one of the two
        // buttons.
        getDialog().setCanceledOnTouchOutside(false);
        initview(view);
        return view;
    }

    private void initview(View view) {
        agreementText = view.findViewById(DHResourceUtils.getId("dh_dialog_health_game_content", mActivity));
        titleText = view.findViewById(DHResourceUtils.getId("dh_dialog_health_game_title", mActivity));
        rejectButton = view.findViewById(DHResourceUtils.getId("dh_dialog_btn_1", mActivity));
        agreeButton = view.findViewById(DHResourceUtils.getId("dh_dialog_btn_2", mActivity));
        rejectButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        // Hiding the title and relabelling the first button leaves only the body text and the two
        // buttons visible.
        titleText.setVisibility(View.GONE);
        rejectButton.setText("拒绝");

        // The fragments for index 0 and index 1 are joined by 和 inside a fixed sentence. When one
        // is tapped, its URL reaches the link listener set below.
        String text = "阅读并同意" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) + "和" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1) + "后方可进入游戏体验。";

        agreementText.setText(text);
        // The text size is set explicitly here, while NoticeDialog keeps the size from the layout.
        agreementText.setTextSize(16);
        agreementText.setTextColor("#808080");
        agreementText.setClickTextColor("#f68900");
        agreementText.hideCheckBox();
        // Each link tap opens a PrivacyPolicyTipsDialog for that URL on top of this prompt, which
        // stays open.
        agreementText.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                Log.d("url:" + url);
                PrivacyPolicyTipsDialog trade = PrivacyPolicyTipsDialog.newInstance(url);
                trade.showDialog(mActivity, "PrivacyPolicyTipsDialog");
            }
        });
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both buttons close the dialog and report through onBack.
        if (id == DHResourceUtils.getId("dh_dialog_btn_1", mActivity)) {
            //用户拒绝
            if (messageListener != null) {
                // The listener tells the outcomes apart by the scheme constant. The message string
                // only mirrors it.
                messageListener.onBack(UserAgreedUtils.SCHEME.RECONFIRM_CLICK_FAIL, "fail");
            }
            dismissDialog();
        } else if (id == DHResourceUtils.getId("dh_dialog_btn_2", mActivity)) {
            //用户同意
            if (messageListener != null) {
                messageListener.onBack(UserAgreedUtils.SCHEME.RECONFIRM_CLICK_OK, "ok");
            }
            dismissDialog();
        }
    }


    /**
     * Set the listener before the prompt can be tapped. It uses UserAgreedDialog's listener type,
     * so one listener can serve both dialogs.
     */
    public void setMessageListener(UserAgreedDialog.MessageListener messageListener) {
        this.messageListener = messageListener;
    }

}
