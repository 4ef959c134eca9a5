/*
 * Shows a centred two-button notice from the shared notice layout with an optional close icon, and
 * passes each click to a ClickListener. newInstance stores the title, message, button labels and
 * cancel flag in the fragment arguments, and onCreate reads them back. initview shows the close
 * icon only when that flag is true. Unlike AlertDialog, both buttons always stay visible, and a
 * null or empty text leaves the layout's own text in place. Each click calls the listener, if one
 * is set, and then dismisses the dialog.
 */
package com.dalvadex.login.dialog;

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

import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.utils.DHResourceUtils;

/**
 * 需要处理弹窗的业务实现ClickListener，提供回调
 *
 */
public class Dialog extends BaseDialogFragment implements View.OnClickListener {
    private String content, title, btn1, btn2;
    private ClickListener listener;
    private TextView dalvadex_dialog_title, dalvadex_dialog_health_game_content;
    private Button dalvadex_dialog_btn_1, dalvadex_dialog_btn_2;
    /**
     * Controls only the close icon; outside taps are blocked regardless, and this class never
     * calls setCancelable.
     */
    private boolean canCancel;

    /**
     * Public and empty so the framework can recreate it; create instances with newInstance, which
     * keeps the texts and cancel flag in arguments.
     */
    public Dialog() {

    }

    /**
     * For example, newInstance(null, msg, "No", "Yes", false) keeps the layout's title, shows msg
     * with buttons No and Yes, and hides the close icon.
     */
    public static Dialog newInstance(String title, String content, String btn1, String btn2, boolean cancel) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("title", title);
        bundle.putString("btn1", btn1);
        bundle.putString("btn2", btn2);
        bundle.putBoolean("canCancel", cancel);
        Dialog m = new Dialog();
        m.setArguments(bundle);
        return m;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every text stays null and canCancel stays false, so the close icon is
        // hidden.
        Bundle args = getArguments();
        if (args != null) {
            this.content = args.getString("content");
            this.title = args.getString("title");
            this.btn1 = args.getString("btn1");
            this.btn2 = args.getString("btn2");
            this.canCancel = args.getBoolean("canCancel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(DHResourceUtils.getLayout("dalvadex_dialog_notice", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = window.getAttributes();
            // FLAG_NOT_FOCUSABLE replaces all window flags rather than being added to them.
            p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(p);
            // Dims what lies behind the dialog by 0.3 on a scale from 0 to 1.
            window.setDimAmount(0.3f);
        }
        // Only outside taps are blocked here; back-key handling is left to the dialog and its base
        // class.
        getDialog().setCanceledOnTouchOutside(false);
        initview(v);
        return v;
    }

    private void initview(View v) {
        // The handler is attached before the visibility choice, so the icon reports onCancel
        // whenever it is shown.
        v.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        if (canCancel) {
            v.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        }
        dalvadex_dialog_title = (TextView) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_title", mActivity));
        dalvadex_dialog_health_game_content = (TextView) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_health_game_content", mActivity));
        dalvadex_dialog_btn_1 = (Button) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_1", mActivity));
        dalvadex_dialog_btn_2 = (Button) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_2", mActivity));
        dalvadex_dialog_btn_1.setOnClickListener(this);
        dalvadex_dialog_btn_2.setOnClickListener(this);
        // Each text is set only when non-empty, so a null or empty value keeps what the layout
        // already shows instead of blanking it.
        if (!TextUtils.isEmpty(title)) {
            dalvadex_dialog_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            dalvadex_dialog_health_game_content.setText(content);
        }
        if (!TextUtils.isEmpty(btn1)) {
            dalvadex_dialog_btn_1.setText(btn1);
        }
        if (!TextUtils.isEmpty(btn2)) {
            dalvadex_dialog_btn_2.setText(btn2);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Here the listener runs before dismissDialog, the reverse of the order in AlertDialog.
        if (i == DHResourceUtils.getId("dalvadex_dialog_btn_1", mActivity)) {
            if (listener != null) {
                listener.onBtn1Clicked();
            }
            dismissDialog();
        } else if (i == DHResourceUtils.getId("dalvadex_dialog_btn_2", mActivity)) {
            if (listener != null) {
                listener.onBtn2Clicked();
            }
            dismissDialog();
        } else if (i == DHResourceUtils.getId("dalvadex_iv_close", mActivity)) {
            if (listener != null) {
                listener.onCancel();
            }
            dismissDialog();
        }
    }

    /**
     * Held only in this field, not in the arguments, so a recreated instance has no listener until
     * this is called again; with null, clicks only dismiss.
     */
    public void setClickListener(ClickListener l) {
        this.listener = l;
    }

    /**
     * One callback for each of the three exits: button one, button two and the close icon.
     */
    public interface ClickListener {
        void onBtn1Clicked();

        void onBtn2Clicked();

        void onCancel();
    }
}
