package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The error state of a screen: a tip and a retry button. */
public class CommonErrorLayout extends LinearLayout {
    private final TextView tipView;
    private final Button retryButton;

    public CommonErrorLayout(Context context) {
        this(context, null);
    }

    public CommonErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        retryButton.setText("重试");
        addView(tipView);
        addView(retryButton);
    }

    public void setErrTip(String tip) {
        tipView.setText(tip);
    }

    public CharSequence getErrTip() {
        return tipView.getText();
    }

    public void setErrTipsTextColor(int color) {
        tipView.setTextColor(color);
    }

    public void setRetryVisible(int visibility) {
        retryButton.setVisibility(visibility);
    }

    public void setRetryText(String text) {
        retryButton.setText(text);
    }

    public void setRetryClick(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
