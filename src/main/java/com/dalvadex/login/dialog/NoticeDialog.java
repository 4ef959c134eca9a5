/*
 * Shows a centered, non-focusable two-button confirmation and turns the choice into a
 * MessageListener call. The first button reports onSuccess(0, "ok") and the second onFail("no"),
 * and both dismiss the dialog before calling the listener. The close icon is hidden, so the two
 * buttons are the dialog's own exits. The body text comes from the content argument set by
 * newInstance and is applied only when it is non-empty.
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

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener {
    private String content;
    private Button dalvadex_dialog_btn_1;
    private Button dalvadex_dialog_btn_2;
    private TextView dalvadex_dialog_health_game_content;
    private MessageListener messageListener;

    public NoticeDialog() {
    }

    public static NoticeDialog newInstance(String content) {
        Bundle args = new Bundle();

        args.putString("content", content);
        NoticeDialog fragment = new NoticeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves content null, which initview handles the same as an empty
            // string.
            content = bundle.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_dialog_notice", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            // Plain assignment replaces every existing window flag with FLAG_NOT_FOCUSABLE instead
            // of adding to them.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(lp);
            window.setDimAmount(0.3f);
        }
        getDialog().setCanceledOnTouchOutside(false);
        initview(view);
        return view;
    }

    private void initview(View view) {
        view.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        // The close icon gets a click listener but is set to GONE, and onClick has no branch for
        // its id.
        view.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        dalvadex_dialog_btn_1 = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_1", mActivity));
        dalvadex_dialog_btn_2 = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_2", mActivity));
        dalvadex_dialog_health_game_content = (TextView) view.findViewById(DHResourceUtils.getId("dalvadex_dialog_health_game_content", mActivity));
        // With null or empty content the text already in the layout stays. IdcardDialog gets this
        // case, since it passes an empty string.
        if (!TextUtils.isEmpty(content)) {
            dalvadex_dialog_health_game_content.setText(content);
        }
        // Both button backgrounds are looked up by drawable name at runtime and set here,
        // replacing any background the layout gave them.
        dalvadex_dialog_btn_1.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_fail",mActivity));
        dalvadex_dialog_btn_2.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_nor",mActivity));
        dalvadex_dialog_btn_1.setOnClickListener(this);
        dalvadex_dialog_btn_2.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == DHResourceUtils.getId("dalvadex_dialog_btn_1", mActivity)) {
            // Dismissing before the callback means a listener that starts a request or opens
            // another dialog does so after this one is gone.
            this.dismissDialog();
            if (messageListener!=null)
                messageListener.onSuccess(0,"ok");
        }else  if (id == DHResourceUtils.getId("dalvadex_dialog_btn_2", mActivity)) {
            this.dismissDialog();
            // With no listener set, both buttons only dismiss and the choice is reported to no
            // one.
            if (messageListener!=null)
                messageListener.onFail("no");
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

}
