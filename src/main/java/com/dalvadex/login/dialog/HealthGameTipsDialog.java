/*
 * Shows a centered, non-focusable tip dialog whose body text and optional band button come from
 * the arguments set by newInstance. onCreate copies the two arguments into fields. onCreateView
 * then sets up the window, inflates the layout by resource name and calls initview, which wires
 * the three clickable views to this fragment's onClick. onClick routes each click by comparing the
 * view id with ids looked up by name. Each action dismisses the dialog and, when a MessageListener
 * was set, calls its matching method.
 */
package com.dalvadex.login.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.utils.DHResourceUtils;

public class HealthGameTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    private boolean needBandBtn;
    private String content;
    private Button dalvadex_dialog_btn_band;
    private TextView dalvadex_dialog_health_game_content;
    private MessageListener messageListener;

    /**
     * Public no-argument constructor required by the system to recreate the fragment; callers
     * should go through newInstance, which puts the values into the arguments Bundle that
     * survives fragment recreation.
     */
    public HealthGameTipsDialog() {
    }

    /**
     * Both values go into the arguments Bundle rather than fields so that onCreate can read them
     * back after the system recreates the fragment.
     */
    public static HealthGameTipsDialog newInstance(String content, boolean needBandBtn) {
        Bundle args = new Bundle();
        args.putBoolean("needBandBtn", needBandBtn);
        args.putString("content", content);
        HealthGameTipsDialog fragment = new HealthGameTipsDialog();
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
            // Missing keys fall back to false and null, so a fragment made without newInstance
            // hides the band button and shows no body text.
            needBandBtn = bundle.getBoolean("needBandBtn");
            content = bundle.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_dialog_health_game_tips", mActivity), container, false);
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
        // Only outside touches are blocked; a back-press cancel is not routed through onClick, so
        // none of the listener methods fire for it.
        getDialog().setCanceledOnTouchOutside(false);
        initview(view);
        AnalysisUtils.getInstance("pg_healthtips", "").trackPage(mActivity);

        return view;
    }

    private void initview(View view) {
        view.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        view.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_change", mActivity)).setOnClickListener(this);
        view.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_band", mActivity)).setOnClickListener(this);
        // The band button is looked up a second time so its visibility can follow needBandBtn;
        // with GONE it takes no layout space and cannot be clicked.
        dalvadex_dialog_btn_band = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_dialog_btn_band", mActivity));
        dalvadex_dialog_health_game_content = (TextView) view.findViewById(DHResourceUtils.getId("dalvadex_dialog_health_game_content", mActivity));
        dalvadex_dialog_btn_band.setVisibility(needBandBtn ? View.VISIBLE : View.GONE);
        dalvadex_dialog_health_game_content.setText(content);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == DHResourceUtils.getId("dalvadex_iv_close", mActivity)) {
            // Unlike the other two branches, this one notifies the listener before dismissing and
            // tracks no button event.
            if (messageListener != null)
                messageListener.onCancel();
            this.dismissDialog();
        } else if (id == DHResourceUtils.getId("dalvadex_dialog_btn_change", mActivity)) {
            this.dismissDialog();
            AnalysisUtils.getInstance("pg_healthtips", "btn_switch", "").trackButton(mActivity);
            if (messageListener != null) {
                messageListener.onChangeBtnClick();
            }
        } else if (id == DHResourceUtils.getId("dalvadex_dialog_btn_band", mActivity)) {
            this.dismissDialog();
            AnalysisUtils.getInstance("pg_healthtips", "btn_band", "").trackButton(mActivity);
            if (messageListener != null) {
                messageListener.onBandBtnClick();
            }
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public interface MessageListener {

        void onCancel();

        void onChangeBtnClick();

        void onBandBtnClick();

    }
}
