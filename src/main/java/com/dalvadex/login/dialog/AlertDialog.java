/*
 * Shows a centred notice with a title, a message and up to two buttons, and reports the button
 * choice to a MessageListener. newInstance puts the four texts into the fragment arguments, and
 * onCreate reads them back. onCreateView then sets up the window and inflates the shared notice
 * layout, and initview binds the texts and click handling. The close icon is hidden and the dialog
 * blocks both outside taps and the back key, so the user can leave only through a button. Without
 * a listener set, a click only dismisses.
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
import com.dalvadex.login.common.listener.MessageListener;

public class AlertDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView dalvadex_dialog_title, dalvadex_dialog_health_game_content;
    private Button dalvadex_dialog_btn_1, dalvadex_dialog_btn_2;
    private String content, diaolog_title, btn1_title, btn2_title;
    /**
     * Held only in this field, not in the arguments, so an instance the framework recreates has no
     * listener until it is set again.
     */
    private MessageListener messageListener;

    /**
     * Public so the framework can recreate the fragment; callers should use newInstance, which
     * puts the texts into arguments that survive recreation.
     */
    public AlertDialog() {

    }

    /**
     * Any text may be null; a null or empty button text hides that button in initview.
     */
    public static AlertDialog newInstance(String diaolog_title, String content, String btn1_title, String btn2_title) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("diaolog_title", diaolog_title);
        bundle.putString("btn1_title", btn1_title);
        bundle.putString("btn2_title", btn2_title);
        AlertDialog m = new AlertDialog();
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
        // Arguments are null only for an instance built without newInstance; the texts then stay
        // null and both buttons are hidden.
        Bundle args = getArguments();
        if (args != null) {
            this.content = args.getString("content");
            this.diaolog_title = args.getString("diaolog_title");
            this.btn1_title = args.getString("btn1_title");
            this.btn2_title = args.getString("btn2_title");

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
        getDialog().setCanceledOnTouchOutside(false);
        // Together with the line above, this blocks outside taps and the back key.
        getDialog().setCancelable(false);
        initview(v);
        return v;
    }

    private void initview(View v) {
        // The close icon gets the click handler but is hidden at once, and onClick has no branch
        // for it.
        v.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        v.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        dalvadex_dialog_btn_1 = (Button) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_1", mActivity));
        dalvadex_dialog_btn_2 = (Button) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_2", mActivity));
        dalvadex_dialog_title = (TextView) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_title", mActivity));
        dalvadex_dialog_health_game_content = (TextView) v.findViewById(DHResourceUtils.getId("dalvadex_dialog_health_game_content", mActivity));
        dalvadex_dialog_btn_1.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_fail", mActivity));
        dalvadex_dialog_btn_2.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_nor", mActivity));
        dalvadex_dialog_btn_1.setOnClickListener(this);
        dalvadex_dialog_btn_2.setOnClickListener(this);
        dalvadex_dialog_health_game_content.setText(content);
        dalvadex_dialog_title.setText(diaolog_title);
        dalvadex_dialog_btn_1.setText(btn1_title);
        dalvadex_dialog_btn_2.setText(btn2_title);

        // Passing null or an empty string for one label gives a single-button notice.
        if (TextUtils.isEmpty(btn1_title)) {
            dalvadex_dialog_btn_1.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(btn2_title)) {
            dalvadex_dialog_btn_2.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The dialog is dismissed before the listener runs.
        if (i == DHResourceUtils.getId("dalvadex_dialog_btn_2", mActivity)) {
            dismissDialog();
            if (messageListener != null) {
                // The second button always reports type 0 and the text ok.
                messageListener.onSuccess(0, "ok");
            }
        } else if (i == DHResourceUtils.getId("dalvadex_dialog_btn_1", mActivity)) {//取消
            dismissDialog();
            if (messageListener != null) {
                // The first button reports this fixed message, not the button's label.
                messageListener.onFail("取消登录");
            }
        }
    }

    /**
     * Replaces any earlier listener; null turns reporting off.
     */
    public void setMessageListener(MessageListener l) {
        messageListener = l;
    }

}
