/*
 * Builds and shows a full-screen, dimmed, non-cancelable popup that presents a login reward from a
 * config, sized to the current screen. show picks one of three layouts. When the game-style
 * drawable exists, the popup is a single image. Otherwise it is a landscape or portrait layout of
 * a background image, a button image and text views. In those two layouts every size and position
 * is a design-pixel value that scale maps from a design canvas (750 wide for portrait, 1080 for
 * landscape) onto the real popup width. All click targets share one listener that dismisses the
 * dialog once, logs the click and hands the config to the caller, while text views shrink
 * themselves at first draw if their text overflows.
 */
package com.dalvadex.attracttraffic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dalvadex.common.utils.DHResourceUtils;

public class DHAttractTrafficLoginWelfareDialog {

    /**
     * Called at most once per shown dialog, after it has already been dismissed.
     */
    public interface OnWelfareClickListener {
        void onWelfareClick(DHAttractTrafficLoginWelfareConfig config);
    }

    /**
     * Width of the portrait design canvas; every portrait coordinate and size below is measured
     * against it.
     */
    private static final int DESIGN_WIDTH = 750;
    /**
     * Height of the portrait popup art in design pixels; the button sits below it, outside this
     * height.
     */
    private static final int POPUP_HEIGHT = 813;
    /**
     * Landscape canvas width; landscape coordinates and sizes are scaled against this instead of
     * DESIGN_WIDTH.
     */
    private static final int LANDSCAPE_DESIGN_WIDTH = 1080;
    private static final int LANDSCAPE_POPUP_HEIGHT = 597;
    /**
     * Button size and gap in design pixels, shared by both orientations (the gap only in
     * portrait).
     */
    private static final int BUTTON_WIDTH = 310;
    private static final int BUTTON_HEIGHT = 87;
    private static final int BUTTON_TOP_MARGIN = 16;
    /**
     * Resource name whose presence switches the dialog to the single-image layout.
     */
    private static final String GAME_STYLE_DRAWABLE = "dh_login_welfare_game";

    private DHAttractTrafficLoginWelfareDialog() {
    }

    public static void show(Activity activity, final DHAttractTrafficLoginWelfareConfig config,
            final OnWelfareClickListener listener) {
        // Returns silently, so callers get no dialog and no show log for a finishing activity or
        // null config.
        if (activity == null || activity.isFinishing() || config == null) {
            return;
        }

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Back press and outside-touch cancelling are off, so closing the dialog goes through the
        // click listener and always fires the reward callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A square screen counts as portrait.
        final boolean landscape = metrics.widthPixels > metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int popupWidth;
        int popupHeight = 0;
        // Height cap used to derive width from the art's aspect ratio, so the popup never exceeds
        // 90% of screen height.
        int maxPopupHeight = (int) (screenHeight * 0.9f);
        int gameStyleDrawable = DHResourceUtils.getDrawable(GAME_STYLE_DRAWABLE, activity);
        // A zero resource id means the drawable is absent.
        boolean useGameStyle = gameStyleDrawable != 0;
        if (useGameStyle) {
            int[] gameStyleSize = measureGameStyleImage(activity, gameStyleDrawable, metrics);
            popupWidth = gameStyleSize[0];
            popupHeight = gameStyleSize[1];
        } else {
            if (landscape) {
                // Width from height via the 1080:597 ratio, capped at 90% of screen width; e.g.
                // 2400x1080 gives 972*1080/597 = 1758, below 2160, so the popup is 1758 wide and
                // scale(1758, 597, 1080) = 972 high.
                int landscapeWidthByHeightRatio = maxPopupHeight * LANDSCAPE_DESIGN_WIDTH / LANDSCAPE_POPUP_HEIGHT;
                popupWidth = Math.min((int) (screenWidth * 0.9f), landscapeWidthByHeightRatio);
            } else {
                // Portrait height includes the button and its gap (813+87+16 = 916); e.g.
                // 1080x2400 gives 2160*750/916 = 1768, so screen width 1080 wins and the popup
                // uses the full width.
                int popupHeightWithButton = POPUP_HEIGHT + BUTTON_HEIGHT + BUTTON_TOP_MARGIN;
                int portraitWidthByHeightRatio = maxPopupHeight * DESIGN_WIDTH / popupHeightWithButton;
                popupWidth = Math.min(screenWidth, portraitWidthByHeightRatio);
            }
        }
        // Keeps the width at least 1 so later scaled layout params never collapse to zero.
        popupWidth = Math.max(1, popupWidth);

        FrameLayout root = new FrameLayout(activity);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // One-element array lets the anonymous listener flip the flag, so rapid double taps on
        // several targets report only one click.
        final boolean[] clicked = new boolean[] {false};
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicked[0]) {
                    return;
                }
                clicked[0] = true;
                dialog.dismiss();
                DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_LOGIN_WELFARE_WINDOW",
                        "401",
                        DHLogJson.Json().log("").toJson());
                if (listener != null) {
                    listener.onWelfareClick(config);
                }
            }
        };
        // The root fills the whole window and shares the listener, so a tap on the dimmed area
        // also counts as claiming the reward.
        root.setClickable(true);
        root.setOnClickListener(onClickListener);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setClickable(true);
        content.setOnClickListener(onClickListener);

        // The portrait branch gets no listener; its button relies on the clickable content and
        // root around it.
        if (useGameStyle) {
            buildGameStyleContent(activity, content, gameStyleDrawable, popupWidth, popupHeight, onClickListener);
        } else if (landscape) {
            buildLandscapeContent(activity, content, popupWidth, config, onClickListener);
        } else {
            buildPortraitContent(activity, content, popupWidth, config);
        }

        // Wrap-content centering works because every child is given explicit pixel sizes.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        root.addView(content, contentParams);
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window is forced to full screen so the transparent root covers every touch, with
            // 55% dimming behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.55f;
            window.setAttributes(params);
        }
        // Logs the show event before the dialog appears, with the same level and empty payload
        // used for the click event.
        DHLogger.d("000000::SDK_CLIENT_SDW_SHOW_LOGIN_WELFARE_WINDOW",
                "401",
                DHLogJson.Json().log("").toJson());
        dialog.show();
    }

    /**
     * FIT_XY does not distort here because popupWidth and popupHeight come from
     * measureGameStyleImage, which keeps the image's aspect ratio.
     */
    private static void buildGameStyleContent(Activity activity, LinearLayout content, int gameStyleDrawable,
            int popupWidth, int popupHeight, View.OnClickListener clickListener) {
        ImageView gameStyleImageView = new ImageView(activity);
        gameStyleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gameStyleImageView.setImageResource(gameStyleDrawable);
        gameStyleImageView.setClickable(true);
        gameStyleImageView.setOnClickListener(clickListener);
        content.addView(gameStyleImageView, new LinearLayout.LayoutParams(popupWidth, popupHeight));
    }

    /**
     * Stacks the popup art and a button below it; e.g. with popupWidth 1080 the art is 1080x1171,
     * the button 446x125 with a 23px gap.
     */
    private static void buildPortraitContent(Activity activity, LinearLayout content, int popupWidth,
            DHAttractTrafficLoginWelfareConfig config) {
        FrameLayout popup = new FrameLayout(activity);
        ImageView popupImageView = new ImageView(activity);
        popupImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        popupImageView.setImageResource(DHResourceUtils.getDrawable(
                "dh_attract_traffic_login_welfare_popup", activity));
        popup.addView(popupImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addTexts(activity, popup, popupWidth, config);
        content.addView(popup,
                new LinearLayout.LayoutParams(popupWidth, scale(popupWidth, POPUP_HEIGHT)));

        FrameLayout button = new FrameLayout(activity);
        ImageView buttonImageView = new ImageView(activity);
        buttonImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonImageView.setImageResource(DHResourceUtils.getDrawable(
                "dh_attract_traffic_login_welfare_button", activity));
        button.addView(buttonImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                scale(popupWidth, BUTTON_WIDTH),
                scale(popupWidth, BUTTON_HEIGHT));
        buttonParams.topMargin = scale(popupWidth, BUTTON_TOP_MARGIN);
        content.addView(button, buttonParams);
    }

    /**
     * Unlike portrait, the button is overlaid inside the popup frame at a fixed design position
     * and has its own click listener.
     */
    private static void buildLandscapeContent(Activity activity, LinearLayout content, int popupWidth,
            DHAttractTrafficLoginWelfareConfig config, View.OnClickListener clickListener) {
        FrameLayout popup = new FrameLayout(activity);
        ImageView popupImageView = new ImageView(activity);
        popupImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        popupImageView.setImageResource(DHResourceUtils.getDrawable(
                "dh_attract_traffic_login_welfare_popup_landscape", activity));
        popup.addView(popupImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addLandscapeTexts(activity, popup, popupWidth, config);

        FrameLayout button = new FrameLayout(activity);
        button.setClickable(true);
        button.setOnClickListener(clickListener);
        ImageView buttonImageView = new ImageView(activity);
        buttonImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonImageView.setImageResource(DHResourceUtils.getDrawable(
                "dh_attract_traffic_login_welfare_button", activity));
        button.addView(buttonImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Design box (385, 487, 310x87) on the 1080 canvas; with popupWidth 1758 the button lands
        // at left 627, top 793, size 505x142, inside the 972-high popup.
        addView(popup, button, 385, 487, BUTTON_WIDTH, BUTTON_HEIGHT, popupWidth, LANDSCAPE_DESIGN_WIDTH);
        // The popup height follows the 1080:597 art ratio.
        content.addView(popup,
                new LinearLayout.LayoutParams(popupWidth, scale(popupWidth, LANDSCAPE_POPUP_HEIGHT, LANDSCAPE_DESIGN_WIDTH)));
    }

    /**
     * Places the five text views at design boxes on the 750 canvas; fonts scale with the popup
     * width and, except for the symbol, may shrink down to a scaled minimum.
     */
    private static void addTexts(Activity activity, FrameLayout popup, int popupWidth,
            DHAttractTrafficLoginWelfareConfig config) {
        TextView yuan = text(activity, "¥", scale(popupWidth, 28), Color.parseColor("#e46244"), true);
        addView(popup, yuan, 180, 565, 30, 30, popupWidth);

        TextView amount = text(activity, "", scale(popupWidth, 58), Color.parseColor("#e46244"), true);
        // Set after creation because the amount needs a span, which the text helper's String
        // parameter cannot carry.
        amount.setText(amountText(config.amountText()));
        addView(popup, amount, 195, 558, 145, 82, popupWidth);
        autoShrinkSingleLine(amount, scale(popupWidth, 28));

        TextView couponTitle = text(activity, "代金券", scale(popupWidth, 20), Color.parseColor("#e46244"), false);
        addView(popup, couponTitle, 208, 620, 116, 34, popupWidth);
        autoShrinkSingleLine(couponTitle, scale(popupWidth, 13));

        TextView condition = text(activity, config.conditionText(), scale(popupWidth, 36), Color.WHITE, true);
        addView(popup, condition, 335, 563, 245, 50, popupWidth);
        autoShrinkSingleLine(condition, scale(popupWidth, 20));

        TextView vip = text(activity, "全平台可用", scale(popupWidth, 24), Color.parseColor("#ffe998"), false);
        addView(popup, vip, 355, 612, 190, 48, popupWidth);
        autoShrinkSingleLine(vip, scale(popupWidth, 18));
    }

    private static void addLandscapeTexts(Activity activity, FrameLayout popup, int popupWidth,
            DHAttractTrafficLoginWelfareConfig config) {
        TextView yuan = text(activity, "¥", scale(popupWidth, 18), Color.parseColor("#e46244"), true);
        addView(popup, yuan, 335, 346, 25, 25, popupWidth, LANDSCAPE_DESIGN_WIDTH);

        // Same layout as the portrait text, with coordinates and font sizes scaled against the
        // 1080 canvas.
        TextView amount = text(activity, "", scale(popupWidth, 58, LANDSCAPE_DESIGN_WIDTH), Color.parseColor("#e46244"), true);
        amount.setText(amountText(config.amountText()));
        addView(popup, amount, 350, 346, 145, 82, popupWidth, LANDSCAPE_DESIGN_WIDTH);
        autoShrinkSingleLine(amount, scale(popupWidth, 28, LANDSCAPE_DESIGN_WIDTH));

        TextView couponTitle = text(activity, "代金券", scale(popupWidth, 20, LANDSCAPE_DESIGN_WIDTH), Color.parseColor("#e46244"), false);
        addView(popup, couponTitle, 362, 413, 116, 34, popupWidth, LANDSCAPE_DESIGN_WIDTH);
        autoShrinkSingleLine(couponTitle, scale(popupWidth, 13, LANDSCAPE_DESIGN_WIDTH));

        TextView condition = text(activity, config.conditionText(), scale(popupWidth, 36, LANDSCAPE_DESIGN_WIDTH), Color.WHITE, true);
        addView(popup, condition, 490, 345, 245, 50, popupWidth, LANDSCAPE_DESIGN_WIDTH);
        autoShrinkSingleLine(condition, scale(popupWidth, 20, LANDSCAPE_DESIGN_WIDTH));

        TextView vip = text(activity, "全平台可用", scale(popupWidth, 24, LANDSCAPE_DESIGN_WIDTH), Color.parseColor("#ffe998"), false);
        addView(popup, vip, 512, 392, 190, 48, popupWidth, LANDSCAPE_DESIGN_WIDTH);
        autoShrinkSingleLine(vip, scale(popupWidth, 18, LANDSCAPE_DESIGN_WIDTH));
    }

    /**
     * Returns an empty span for null or empty input; otherwise the first character is drawn at 52%
     * of the view's size, e.g. about 30px under a 58px font.
     */
    private static SpannableString amountText(String amountText) {
        SpannableString amountSpannableString = new SpannableString(TextUtils.isEmpty(amountText) ? "" : amountText);
        if (!TextUtils.isEmpty(amountText)) {
            amountSpannableString.setSpan(
                    new RelativeSizeSpan(0.52f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return amountSpannableString;
    }

    /**
     * Size is taken in raw pixels because callers have already scaled it; with font padding off,
     * the centered single line fits the small design boxes.
     */
    private static TextView text(Activity activity, String value, int textSizePx, int color, boolean bold) {
        TextView textView = new TextView(activity);
        textView.setText(value);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
        return textView;
    }

    /**
     * Portrait shortcut: coordinates against the 750 canvas.
     */
    private static void addView(FrameLayout parent, View child, int left, int top, int width, int height,
            int popupWidth) {
        addView(parent, child, left, top, width, height, popupWidth, DESIGN_WIDTH);
    }

    /**
     * FrameLayout children with no gravity sit at the top-left, so the scaled margins act as
     * absolute positions inside the popup.
     */
    private static void addView(FrameLayout parent, View child, int left, int top, int width, int height,
            int popupWidth, int designWidth) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                scale(popupWidth, width, designWidth),
                scale(popupWidth, height, designWidth));
        layoutParams.leftMargin = scale(popupWidth, left, designWidth);
        layoutParams.topMargin = scale(popupWidth, top, designWidth);
        parent.addView(child, layoutParams);
    }

    private static int scale(int popupWidth, int designSize) {
        return scale(popupWidth, designSize, DESIGN_WIDTH);
    }

    /**
     * Rounds to the nearest pixel; e.g. scale(1080, 28) = 30240/750 = 40.32, giving 40.
     */
    private static int scale(int popupWidth, int designSize, int designWidth) {
        return Math.round((float) (popupWidth * designSize) / designWidth);
    }

    /**
     * Falls back to 750x813 when the drawable reports no intrinsic size, then fits it inside 90%
     * of both screen dimensions without ever enlarging it; e.g. a 1000x1200 image on 1080x2400
     * gets ratios 0.972 and 1.8, hence 972x1166.
     */
    private static int[] measureGameStyleImage(Activity activity, int drawableId, DisplayMetrics metrics) {
        int imageWidth = DESIGN_WIDTH;
        int imageHeight = POPUP_HEIGHT;
        Drawable drawable = activity.getResources().getDrawable(drawableId);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        }
        int maxWidth = Math.max(1, (int) (metrics.widthPixels * 0.9f));
        int maxHeight = Math.max(1, (int) (metrics.heightPixels * 0.9f));
        float widthRatio = (float) maxWidth / imageWidth;
        float heightRatio = (float) maxHeight / imageHeight;
        float scale = Math.min(widthRatio, heightRatio);
        // Capping at 1 keeps small images at their natural size instead of stretching them.
        scale = Math.min(1.0f, scale);
        return new int[] {
                Math.max(1, Math.round(imageWidth * scale)),
                Math.max(1, Math.round(imageHeight * scale))
        };
    }

    /**
     * One-shot pre-draw hook that lowers the font 1px at a time until the text fits the content
     * width or the minimum is reached.
     */
    private static void autoShrinkSingleLine(final TextView view, final int minTextSizePx) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the hook first makes it run once; removing from an observer that is no
                // longer alive would throw.
                if (view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                // Before layout the width is unknown, so the size is left unchanged and drawing
                // continues.
                if (width <= 0) {
                    return true;
                }
                float textSize = view.getTextSize();
                // getPaint reflects each new size, so the loop re-measures correctly; measuring
                // the plain string ignores spans, so the amount is measured as if every character
                // were full size. E.g. a 58px amount with a 28px minimum takes at most 30 steps.
                while (textSize > minTextSizePx && view.getPaint().measureText(view.getText().toString()) > width) {
                    textSize -= 1f;
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }
}
