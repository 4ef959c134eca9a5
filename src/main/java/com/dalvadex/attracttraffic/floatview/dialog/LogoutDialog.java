package com.dalvadex.attracttraffic.floatview.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.platform.channel.dianhunv2.DHPlatform2dianhunv2;
import com.dalvadex.attracttraffic.floatview.ui.FloatPanelUi;

/**
 * The float panel's logout confirmation, laid over the panel: confirming logs the account out
 * through the channel (the game hears it as a logout) and tells the listener.
 */
public class LogoutDialog {

    public interface OnLogoutConfirmListener {
        void onLogoutConfirm();
    }

    private final FloatPanelUi ui;
    private final OnLogoutConfirmListener listener;
    private FrameLayout overlay;

    public LogoutDialog(FloatPanelUi ui, OnLogoutConfirmListener listener) {
        this.ui = ui;
        this.listener = listener;
    }

    public void show(final ViewGroup parent) {
        if (parent == null || overlay != null) {
            return;
        }
        overlay = new FrameLayout(ui.activity());
        overlay.setBackgroundColor(Color.parseColor("#66000000"));
        overlay.setClickable(true);

        LinearLayout box = ui.vertical();
        box.setBackgroundColor(Color.WHITE);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(ui.dp(20), ui.dp(20), ui.dp(20), ui.dp(16));
        box.addView(ui.text("提示", 16, ui.textMain, true));
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.setMargins(0, ui.dp(14), 0, ui.dp(18));
        box.addView(ui.text("确定要退出当前账号吗？", 14, ui.textSub, false), msgParams);

        LinearLayout buttons = ui.horizontal();
        TextView cancel = ui.text("取消", 15, ui.textMain, false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(parent);
            }
        });
        TextView ok = ui.text("退出登录", 15, Color.WHITE, true);
        ok.setBackgroundColor(ui.orange);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(parent);
                DHPlatform2dianhunv2 channel = DHPlatform2dianhunv2.getInstance();
                channel.logout(ui.activity(), channel.getDALVADEXCallback());
                if (listener != null) {
                    listener.onLogoutConfirm();
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(ui.dp(110), ui.dp(38)));
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(ui.dp(110), ui.dp(38));
        okParams.setMargins(ui.dp(12), 0, 0, 0);
        buttons.addView(ok, okParams);
        box.addView(buttons);

        overlay.addView(box, new FrameLayout.LayoutParams(ui.dp(270), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss(ViewGroup parent) {
        if (overlay != null) {
            parent.removeView(overlay);
            overlay = null;
        }
    }
}
