/*
 * Shows an agreement prompt as a centered dialog fragment with a title, an agreement text that can
 * hold links, and two buttons, and turns the button presses into numeric result codes for a
 * MessageListener. newInstance stores type, title and content in static fields before constructing
 * the fragment, and initview, onStart and onClick read them back later. The values therefore
 * belong to the most recent newInstance call, not to one instance. onStart sizes the window from
 * the type and the landscape setting, and each button notifies the listener and then closes the
 * dialog.
 */
package com.dh.platform.widget.splash;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 用户隐私协议弹窗
 */
public class UserAgreedDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button positiveButton;
    private Button negativeButton;
    private AgreementTextView agreementText;
    private TextView titleView;
    /**
     * Static, like dialogTitle and dialogType, so every newInstance call overwrites it for all
     * instances; a dialog whose views are built after a later newInstance call shows that call's
     * values.
     */
    private static String dialogContent;
    private static String dialogTitle;
    /**
     * Set through setMessageListener after newInstance; when it is null a button press only closes
     * the dialog.
     */
    private MessageListener messageListener;
    private static int dialogType = 0;

    /**
     * The constructor is public so the framework can recreate the fragment; create instances
     * through newInstance, which fills the static fields first.
     */
    public UserAgreedDialog() {
    }

    /**
     * Only stores the arguments in the static fields, so the returned fragment carries no state of
     * its own.
     */
    public static UserAgreedDialog newInstance(int type, String title, String content) {
        dialogType = type;
        dialogTitle = title;
        dialogContent = content;
        return new UserAgreedDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The framework configuration value defaults to true, so a missing key sizes the dialog
        // for landscape.
        boolean isLandScape = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("isLandScape", true);
        // Base sizes before conversion. The first-install and game-preview types get a taller box:
        // for example, first install in landscape ends at 930 high by 1050 wide. Any other type in
        // portrait stays 800 by 990.
        int h = 800;
        int w = 990;
        if (dialogType == UserAgreedUtils.SCHEME.TYPE_FRIST_INSTALL || dialogType == UserAgreedUtils.SCHEME.TYPE_GAME_PREVIEW) {
            h = 1020;
            w = 990;
            if (isLandScape) {
                h = 930;
                w = 1050;
            }
        } else {
            if (isLandScape) {
                h = 800;
                w = 1050;
            }
        }
        Log.d("h:" + h + "|w:" + w);
        // Both sizes pass through px2abpx before being applied; the two log lines show the values
        // before and after that conversion.
        h = px2abpx(mActivity, h);
        w = px2abpx(mActivity, w);
        Log.d("h:" + h + "|w:" + w);
        lp.width = w;
        lp.height = h;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_user_agreed", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // This is a plain assignment, so the window keeps FLAG_NOT_FOCUSABLE alone and loses
            // every other flag it had.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(params);
            window.setDimAmount(0.3f);
        }
        // 触摸外部不会消失
        getDialog().setCanceledOnTouchOutside(false);
        initview(view);
        return view;
    }

    private void initview(View parentView) {
        agreementText = (AgreementTextView) parentView.findViewById(DHResourceUtils.getId("dh_dialog_health_game_content", mActivity));
        titleView = (TextView) parentView.findViewById(DHResourceUtils.getId("dh_dialog_health_game_title", mActivity));
        // An empty or null title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(dialogTitle)) {
            titleView.setText(dialogTitle);
        }
        positiveButton = (Button) parentView.findViewById(DHResourceUtils.getId("dh_dialog_btn_1", mActivity));
        positiveButton.setOnClickListener(this);
        negativeButton = (Button) parentView.findViewById(DHResourceUtils.getId("dh_dialog_btn_2", mActivity));
        negativeButton.setOnClickListener(this);
        agreementText.setTextColor("#808080");
        // 字体超链接颜色
        agreementText.setClickTextColor("#f68900");
        agreementText.hideCheckBox();
        agreementText.setText(dialogContent);
        // Each link tap opens its own policy dialog with the tapped URL; nothing here closes this
        // dialog.
        agreementText.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                Log.d("url:" + url);
                PrivacyPolicyTipsDialog dialog = PrivacyPolicyTipsDialog.newInstance(url);
                dialog.showDialog(mActivity, "PrivacyPolicyTipsDialog");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name again at click time, and a view with neither id is ignored.
        // Button 1 refuses and button 2 agrees. Both read the static dialogType, and any type
        // other than first install or game preview reports the update codes.
        if (id == DHResourceUtils.getId("dh_dialog_btn_1", mActivity)) {
            // 拒绝
            if (messageListener != null) {
                if (dialogType == UserAgreedUtils.SCHEME.TYPE_FRIST_INSTALL) {
                    messageListener.onBack(UserAgreedUtils.SCHEME.FRIST_INSTALL_CLICK_FAIL, "fail");
                } else if (dialogType == UserAgreedUtils.SCHEME.TYPE_GAME_PREVIEW) {
                    messageListener.onBack(UserAgreedUtils.SCHEME.GAME_PREVIEW_CLICK_FAIL, "fail");
                } else {
                    messageListener.onBack(UserAgreedUtils.SCHEME.UPDATA_CLICK_FAIL, "fail");
                }
            }
            // Closes only after notifying, so the listener runs while this dialog is still
            // showing; it also closes when no listener is set.
            cancelDialog();
        } else if (id == DHResourceUtils.getId("dh_dialog_btn_2", mActivity)) {
            // 同意
            if (messageListener != null) {
                if (dialogType == UserAgreedUtils.SCHEME.TYPE_FRIST_INSTALL) {
                    messageListener.onBack(UserAgreedUtils.SCHEME.FRIST_INSTALL_CLICK_OK, "ok");
                } else if (dialogType == UserAgreedUtils.SCHEME.TYPE_GAME_PREVIEW) {
                    messageListener.onBack(UserAgreedUtils.SCHEME.FRIST_INSTALL_CLICK_OK, "ok");
                } else {
                    messageListener.onBack(UserAgreedUtils.SCHEME.UPDATA_CLICK_OK, "ok");
                }
            }
            cancelDialog();
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * From this dialog, state is one of the SCHEME click codes and msg is "ok" or "fail".
     */
    public interface MessageListener {
        void onBack(int state, String msg);
    }
}
