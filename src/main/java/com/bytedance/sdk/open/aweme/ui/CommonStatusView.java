package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Shows one of: nothing (content below), a loading view, or an error view. */
public class CommonStatusView extends FrameLayout {
    private View loadingView;
    private View errorView;

    public CommonStatusView(Context context) {
        this(context, null);
    }

    public CommonStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuilder(Builder builder) {
        removeAllViews();
        loadingView = builder.loadingView;
        errorView = builder.errorView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (loadingView != null) {
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (errorView != null) {
            addView(errorView, lp);
        }
        reset();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        show(loadingView, errorView);
    }

    public void showError() {
        setVisibility(VISIBLE);
        show(errorView, loadingView);
    }

    public void reset() {
        show(null, loadingView);
        show(null, errorView);
        setVisibility(GONE);
    }

    public boolean isShowingError() {
        return getVisibility() == VISIBLE && errorView != null && errorView.getVisibility() == VISIBLE;
    }

    private static void show(View shown, View hidden) {
        if (shown != null) shown.setVisibility(VISIBLE);
        if (hidden != null) hidden.setVisibility(GONE);
    }

    public static class Builder {
        private final Context context;
        private View loadingView;
        private View errorView;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder createDefaultBuilder(Context context) {
            return new Builder(context);
        }

        public Builder useDefaultLoadingView() {
            loadingView = new ProgressBar(context);
            return this;
        }

        public Builder setErrorView(View view) {
            errorView = view;
            return this;
        }
    }
}
