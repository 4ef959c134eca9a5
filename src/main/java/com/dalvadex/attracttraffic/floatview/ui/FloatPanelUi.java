/*
 * Builds plain Android views in code for a floating panel and scales all sizes against a 1080x2340
 * reference screen at density 2.625. The constructor reads the display's real size, works out how
 * much smaller it is than the reference on its short and long sides, and caps both the system
 * density and scaled density at the reference value times that ratio. Sizes therefore never exceed
 * what the system would use but shrink on small screens. The dp, space and text helpers multiply
 * by these capped values instead of the system ones, and every view is created with the wrapped
 * Activity as context.
 */
package com.dalvadex.attracttraffic.floatview.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvadex.common.utils.DHResourceUtils;

/**
 * 浮层 UI 工具类。
 *
 * 这个类只负责通用 View 创建和适配，不持有弹窗状态，也不直接访问接口。
 */
public class FloatPanelUi {
    /**
     * Compared as short and long sides rather than width and height, so rotating the device does
     * not change the computed scale.
     */
    private static final float DESIGN_SHORT_SIDE_PX = 1080f;
    private static final float DESIGN_LONG_SIDE_PX = 2340f;
    private static final float DESIGN_DENSITY = 2.625f;
    private static final float DESIGN_SCALED_DENSITY = 2.625f;

    /**
     * Public so panel code can reuse the same palette.
     */
    public final int orange = Color.parseColor("#ff8a2a");
    public final int textMain = Color.parseColor("#222222");
    public final int textSub = Color.parseColor("#777777");
    public final int textSub2 = Color.parseColor("#999999");

    private final Activity activity;
    private final float density;
    private final float scaledDensity;

    public FloatPanelUi(Activity activity) {
        this.activity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Real metrics include system bar areas; the app-area metrics are used when they cannot be
        // read.
        DisplayMetrics realMetrics = resolveRealMetrics(metrics);
        float scale = resolvePanelScale(realMetrics);
        float designDensity = DESIGN_DENSITY * scale;
        float designScaledDensity = DESIGN_SCALED_DENSITY * scale;
        // Example: a 720x1560 screen gives scale min(0.667, 0.667), so the cap is 1.75; a system
        // density of 2.0 becomes 1.75, while 1.5 stays 1.5.
        density = Math.min(metrics.density, designDensity);
        scaledDensity = Math.min(metrics.scaledDensity, designScaledDensity);
        Log.d("DHFLoatView", "originDensity:" + metrics.density
                + ",originScaledDensity:" + metrics.scaledDensity
                + ",realWidth:" + realMetrics.widthPixels
                + ",realHeight:" + realMetrics.heightPixels
                + ",density:" + density
                + ",scaleDensity:" + scaledDensity);
    }

    public Activity activity() {
        return activity;
    }

    public LinearLayout vertical() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public LinearLayout horizontal() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    public TextView text(String value, int sizeSp, int color, boolean bold) {
        TextView textView = new TextView(activity);
        textView.setText(value);
        // Sizes are set in raw pixels from the capped scaledDensity, so 14 at 1.75 gives 24.5 px
        // and the user's font scale applies only up to the cap.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSp * scaledDensity);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        return textView;
    }

    public View assetDivider(String color) {
        View dividerView = new View(activity);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        dividerView.setBackgroundColor(Color.parseColor(color));
        return dividerView;
    }

    public ImageView image(String assetName) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(drawable(assetName));
        return imageView;
    }

    public View space(int dp) {
        // Width is fixed at 1 dp, so only the height spaces anything.
        return space(1, dp);
    }

    public View space(int widthDp, int heightDp) {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(dp(widthDp), dp(heightDp)));
        return view;
    }

    /**
     * Adds the listener to the view's window-level observer only while the view is attached, so a
     * view that a later render replaces does not keep it.
     */
    public void observeScrollWhileAttached(View view, final ViewTreeObserver.OnScrollChangedListener listener) {
        // If the view is already attached when this is called, nothing is added until its next
        // attach, since only later attach events reach this listener.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removes from the observer of the window being left, the same one the attach
                // branch added to.
                v.getViewTreeObserver().removeOnScrollChangedListener(listener);
            }
        });
    }

    public int drawable(String assetName) {
        return DHResourceUtils.getDrawable(assetName, activity);
    }

    public int dp(float value) {
        // Rounds to the nearest pixel but keeps any positive value at least 1 px, so dp(0.2) at
        // density 1.75 gives 1 instead of 0; zero and negatives pass through.
        int result = Math.round(value * density);
        return value > 0 && result == 0 ? 1 : result;
    }

    public String safe(String value, String defaultValue) {
        // Both null and "" map to the default; whitespace-only strings are returned as they are.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    private float resolvePanelScale(DisplayMetrics metrics) {
        float deviceShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        float deviceLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // A non-positive side falls back to ratio 1 rather than driving the density to zero.
        float shortSideRatio = deviceShortSide > 0 ? deviceShortSide / DESIGN_SHORT_SIDE_PX : 1f;
        float longSideRatio = deviceLongSide > 0 ? deviceLongSide / DESIGN_LONG_SIDE_PX : 1f;
        // Taking the smaller ratio makes the reference layout fit both directions; 1080x1920 gives
        // min(1.0, 0.82) = 0.82.
        return Math.min(shortSideRatio, longSideRatio);
    }

    private DisplayMetrics resolveRealMetrics(DisplayMetrics fallback) {
        DisplayMetrics realMetrics = new DisplayMetrics();
        try {
            android.view.WindowManager windowManager = (android.view.WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null && windowManager.getDefaultDisplay() != null) {
                // Any failure leaves the metrics at zero, which the check below turns into the
                // fallback.
                windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            }
        } catch (Throwable ignored) {
        }
        if (realMetrics.widthPixels <= 0 || realMetrics.heightPixels <= 0) {
            return fallback;
        }
        return realMetrics;
    }
}
