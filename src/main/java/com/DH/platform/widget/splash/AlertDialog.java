/*
 * Confirmation dialog fragment that hides its title, fills an AgreementTextView with a fixed
 * two-line message without a checkbox and relabels the first button. The first button reports
 * onSuccess(1, "fail") and leaves the dialog open. The second reports onSuccess(0, "ok") and
 * dismisses it. onStart sizes the window from fixed design values passed through px2abpx, wider in
 * landscape.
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

public class AlertDialog extends BaseDialogFragment implements View.OnClickListener {
    private NoticeDialog.MessageListener messageListener;
    private Button positiveButton;
    private Button negativeButton;
    private AgreementTextView agreementView;
    private static String title;
    private static String content;

    public AlertDialog() {
    }

    private TextView titleView;

    /**
     * The returned dialog carries an empty argument bundle.
     */
    public static AlertDialog newInstance(String title,String content) {
        Bundle bundle = new Bundle();
        AlertDialog dialog = new AlertDialog();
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
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        // The flag defaults to true when it is absent. Height is 550 either way, and width is 1050
        // in landscape and 990 otherwise.
        boolean isLandScape = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("isLandScape", true);
        int h = 550;
        int w = 990;
        if (isLandScape) {
            h = 550;
            w = 1050;
        }



        Log.d("h:" + h + "|w:" + w);
        h = px2abpx(mActivity, h);
        w = (px2abpx(mActivity, w));
        Log.d("h:" + h + "|w:" + w);

        p.width = w;
        p.height = h;
        // Changes to p take effect only once they are passed back to the window.
        window.setAttributes(p);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(
                DHResourceUtils.getLayout("dh_dialog_notice", mActivity), container, false);
        Window window = this.getDialog().getWindow();
        if (window != null) {

            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置Gravity参数
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lpWfm = window.getAttributes();
            // Plain assignment replaces all of the window's flags with just FLAG_NOT_FOCUSABLE.
            lpWfm.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(lpWfm);
            window.setDimAmount(0.3f);

        }
        // Taps outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        initview(view);
        return view;
    }

    private void initview(View view) {
        agreementView = (AgreementTextView) view
                .findViewById(DHResourceUtils.getId("dh_dialog_health_game_content", mActivity));
        titleView = (TextView) view.findViewById(DHResourceUtils.getId("dh_dialog_health_game_title", mActivity));
        positiveButton = (Button) view
                .findViewById(DHResourceUtils.getId("dh_dialog_btn_1", mActivity));
        negativeButton = (Button) view
                .findViewById(DHResourceUtils.getId("dh_dialog_btn_2", mActivity));
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        titleView.setVisibility(View.GONE);
        positiveButton.setText("仍然拒绝");
        String description = "您确定要继续操作吗？<br>如果您拒绝，我们将无法提供正常游戏服务和功能哦~";
        // Html.fromHtml turns the br tag into a line break; the text has no anchors, so no link
        // spans are made.
        agreementView.setText(description);
        agreementView.hideCheckBox();
        agreementView.setTextSize(16);
    }

    @Override
    public void onClick(View v) {

        // Button ids are resolved by name on each click and compared with the clicked view's id.
        if (v.getId() == DHResourceUtils.getId("dh_dialog_btn_1", mActivity)) {
            if (messageListener != null) {
                messageListener.onSuccess(1, "fail");
            }

        } else if (v.getId() == DHResourceUtils.getId("dh_dialog_btn_2", mActivity)) {
            if (messageListener != null) {
                messageListener.onSuccess(0, "ok");
            }
            this.dismissDialog();
        }
    }

    public void setMessageListener(NoticeDialog.MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
