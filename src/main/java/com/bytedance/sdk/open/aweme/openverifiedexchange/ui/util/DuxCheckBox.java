/*
 * Provides a checkbox built on an ImageButton: a clickable image whose drawable state gains
 * state_checked while checked, so a state-list drawable can change its look. A click flows through
 * performClick to toggle and then to setChecked, which refreshes the drawable state and calls the
 * listener only when the value actually changes. The view always measures as a 16dp square,
 * whatever its layout params say. After it is attached, the parent's touch delegate widens the
 * tappable area toward a 44dp square centred on the box.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SoundEffectConstants;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class DuxCheckBox extends ImageButton implements Checkable {

    /**
     * Read by onCreateDrawableState. Changing it any way other than through setChecked would leave
     * the drawn state stale.
     */
    boolean isChecked = false;

    OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public DuxCheckBox(Context context) {
        super(context);
        init();
    }

    public DuxCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DuxCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. Clearing the background leaves only the checkbox drawable
     * visible, without the usual button background.
     */
    private void init() {
        setImageDrawable(getResources().getDrawable(DynamicR.getResId("aweme_open_dux_checkbox_circle_always_light", "drawable")));
        setBackground(null);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean newValue) {
        // Setting the current value again does nothing: there is no redraw and no callback.
        if(isChecked != newValue) {
            isChecked = newValue;
            refreshDrawableState();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(isChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so any OnClickListener already sees the new state. If
        // no click listener handled the click, the click sound is played here instead.
        toggle();
        final boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming specs are discarded, so parent constraints never change the 16dp size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getDp(16), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getDp(16), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot, which mergeDrawableStates fills with state_checked when the box
        // is checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked) {
            final int[] CHECKED_STATE_SET = {
                    android.R.attr.state_checked
            };
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * Keeps each RGB channel, adds the color's own red, green and blue as offsets, and scales
     * alpha by the color's alpha over 255. For example, an alpha of 51 gives a factor of 0.2.
     */
    private ColorMatrixColorFilter createTintBlackColorFilter(int primaryColor) {
        final float[] colorMatrix = {
                1, 0, 0, 0, Integer.valueOf(Color.red(primaryColor)).floatValue(),
                0, 1, 0, 0, Integer.valueOf(Color.green(primaryColor)).floatValue(),
                0, 0, 1, 0, Integer.valueOf(Color.blue(primaryColor)).floatValue(),
                0, 0, 0, Color.alpha(primaryColor) * 1.0f / 255.f, 0};
        return new ColorMatrixColorFilter(colorMatrix);
    }


    /**
     * Uses the system display metrics, not the view's context. At density 2.0, 16dp becomes 32px
     * and 44dp becomes 88px.
     */
    private int getDp(int dp) {
        float dpValue = Integer.valueOf(dp).floatValue();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
        return Math.round(px);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final int expectedWidth = getDp(44);
        final int expectedHeight = getDp(44);
        // Assumes the box is attached inside a ViewGroup; with no parent, the post call below
        // throws.
        final ViewGroup parentView = (ViewGroup) getParent();
        final View checkBox = this;
        // Enlarge the touch area to at least 44dp x 44dp via the parent's touch delegate
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                getHitRect(rect);

                // Half the shortfall is added to each side. At density 2.0, a 32px box gets 28px
                // more per side, which reaches 88px; a box already larger gets none.
                int widthDelta = (expectedWidth - rect.width()) / 2;
                int heightDelta = (expectedHeight - rect.height()) / 2;

                if (widthDelta < 0) {
                    widthDelta = 0;
                }
                if (heightDelta < 0) {
                    heightDelta = 0;
                }

                rect.left -= widthDelta;
                rect.top -= heightDelta;
                rect.right += widthDelta;
                rect.bottom += heightDelta;

                // Replaces any touch delegate already set on the parent, so only one child can use
                // it at a time.
                parentView.setTouchDelegate(new TouchDelegate(rect, checkBox));
            }
        });
    }

    /**
     * Receives the new state, and is called only when the state changes.
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean isChecked);
    }
}
