package com.dalvadex.attracttraffic.floatview.page;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvadex.attracttraffic.floatview.ui.FloatPanelUi;

/**
 * The float panel's loading page and its load-error page with a retry button.
 */
public class LoadingPageBuilder {
    private final FloatPanelUi ui;

    public LoadingPageBuilder(FloatPanelUi ui) {
        this.ui = ui;
    }

    public View buildLoadingPage() {
        LinearLayout page = ui.vertical();
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.WHITE);
        page.addView(new ProgressBar(ui.activity()), new LinearLayout.LayoutParams(ui.dp(36), ui.dp(36)));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, ui.dp(12), 0, 0);
        page.addView(ui.text("加载中...", 14, ui.textSub, false), textParams);
        return page;
    }

    public View buildErrorPage(View.OnClickListener retry) {
        LinearLayout page = ui.vertical();
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.WHITE);
        page.addView(ui.text("加载失败，请检查网络后重试", 14, ui.textSub, false));
        TextView button = ui.text("重新加载", 15, Color.WHITE, true);
        button.setBackgroundColor(ui.orange);
        button.setOnClickListener(retry);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ui.dp(160), ui.dp(40));
        params.setMargins(0, ui.dp(18), 0, 0);
        page.addView(button, params);
        return page;
    }
}
