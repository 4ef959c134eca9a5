/*
 * A speed picker overlay: a FrameLayout holding one panel of five tappable labels, from 2.0x down
 * to 0.75x. initViews creates the labels once and tags each with its speed. buildPanelLayout
 * places them in a vertical column for FULLSCREEN or a horizontal bar otherwise, and setSpeed
 * restyles them for the current selection. A tap selects that speed, notifying the select listener
 * only when the value changes, and dismisses the panel; setPanelStyle rebuilds the layout on a
 * style change and shows the panel.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeedPanelView extends FrameLayout {
    /**
     * Starts as NORMAL, so the layout built in the constructor is the horizontal bar.
     */
    private PanelStyle speedMode = PanelStyle.NORMAL;
    OnSpeedSelectListener speedListener = null;
    OnDismissListener dismissListener = null;

    /**
     * speeds and speedLabelIds are parallel lists, where index i of one labels index i of the
     * other, so both must keep the same length and order.
     */
    private List<Float> speeds = Arrays.asList(2.0f, 1.5f, 1.25f, 1.0f, 0.75f);
    private List<Integer> speedLabelIds = Arrays.asList(DynamicR.getResId("microapp_m_video_speed_200", "string"), DynamicR.getResId("microapp_m_video_speed_150", "string"), DynamicR.getResId("microapp_m_video_speed_125", "string"),
            DynamicR.getResId("microapp_m_video_speed_100", "string"), DynamicR.getResId("microapp_m_video_speed_075", "string"));

    /**
     * The same five TextViews are reused by every layout rebuild.
     */
    private ArrayList<TextView> speedViews = new ArrayList<>(5);
    /**
     * 0.0 matches no tag at first, so no label is highlighted and getLabel returns "1.0X" until
     * setSpeed or a tap changes it.
     */
    float currentSpeed = 0.0f;
    /**
     * A filled white oval sized by its bounds, used as the selection dot in fullscreen. The float
     * drawOval overload needs API 21, so earlier devices draw nothing.
     */
    private Drawable highlightDrawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawOval(0.0f, 0.0f, getBounds().width(), getBounds().height(), paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return -1;
        }
    };
    /**
     * Tracks the showing state separately from view visibility: only setPanelStyle sets it, and
     * dismiss clears it.
     */
    private boolean visible = false;

    public enum PanelStyle {
        FULLSCREEN, NORMAL, SMALL
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnSpeedSelectListener {
        void onSpeedSelected(float speed);
    }

    public SpeedPanelView(Context context) {
        this(context, null, 0);
    }

    public SpeedPanelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SpeedPanelView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews();
    }

    private void notifySpeedChanged() {
        if (this.speedListener != null) {
            this.speedListener.onSpeedSelected(this.currentSpeed);
        }
    }

    /**
     * Ignores speeds not in the list (for example 3.0) and unchanged selections, so the listener
     * fires only on a real change. It does not restyle the labels.
     */
    private void selectSpeed(float speed) {
        if (this.speeds.contains(speed)) {
            if (this.currentSpeed != speed) {
                this.currentSpeed = speed;
                notifySpeedChanged();
            }
        }
    }

    /**
     * Detaches everything and builds a fresh panel for the current style. Each label is first
     * removed from its old panel, because a view that still has a parent cannot be added to
     * another one.
     */
    private View buildPanelLayout() {
        int padding;
        int marginHorizontal;
        int verticalPadding;
        int bottomPadding;
        int bottomMargin;
        LinearLayout panel;
        LayoutParams panelParams;
        removeAllViews();
        for (TextView textView : this.speedViews) {
            if (textView.getParent() != null) {
                ((ViewGroup) textView.getParent()).removeView(textView);
            }
        }
        if (PanelStyle.FULLSCREEN == this.speedMode) {
            // Example: FULLSCREEN gives a 200 dp wide column at the end edge, 44 dp from the
            // right, with a 24 dp top margin and top padding. Each label gets weight 1, so the
            // five labels split the height evenly.
            verticalPadding = (int) DensityUtils.dpToPx(getContext(), 24.0f);
            bottomPadding = (int) DensityUtils.dpToPx(getContext(), 20.0f);
            LinearLayout fullscreenPanel = new LinearLayout(getContext());
            // The fullscreen panel is vertical, so the labels are sized by weight along the
            // height.
            fullscreenPanel.setOrientation(LinearLayout.VERTICAL);
            fullscreenPanel.setPadding(0, verticalPadding, 0, bottomPadding);
            LayoutParams columnParams = new LayoutParams((int) DensityUtils.dpToPx(getContext(), 200.0f), LayoutParams.MATCH_PARENT);
            columnParams.gravity = Gravity.END;
            columnParams.setMargins(0, verticalPadding, (int) DensityUtils.dpToPx(getContext(), 44.0f), verticalPadding);
            fullscreenPanel.setLayoutParams(columnParams);
            for (TextView textView : this.speedViews) {
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f);
                textParams.gravity = Gravity.CENTER_HORIZONTAL;
                textView.setLayoutParams(textParams);
            }
            panel = fullscreenPanel;
        } else {
            // NORMAL uses 8 dp side padding on the panel and 12 dp on each label; SMALL uses 15 dp
            // and 5 dp. Both get a 44 dp tall bar centred at the bottom, 16 dp above the edge.
            if (PanelStyle.NORMAL == this.speedMode) {
                marginHorizontal = (int) DensityUtils.dpToPx(getContext(), 8);
            } else {
                marginHorizontal = (int) DensityUtils.dpToPx(getContext(), 15);
            }
            if (PanelStyle.NORMAL == this.speedMode) {
                padding = (int) DensityUtils.dpToPx(getContext(), 12);
            } else {
                padding = (int) DensityUtils.dpToPx(getContext(), 5);
            }
            bottomMargin = (int) DensityUtils.dpToPx(getContext(), 16.0f);
            panel = new LinearLayout(getContext());
            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setPadding(marginHorizontal, 0, marginHorizontal, 0);
            panelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) DensityUtils.dpToPx(getContext(), 44.0f));
            panelParams.setMargins(0, 0, 0, bottomMargin);
            panelParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            panel.setLayoutParams(panelParams);
            for (TextView textView : this.speedViews) {
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                textView.setPadding(padding, 0, padding, 0);
            }

        }
        panel.setBackgroundResource(DynamicR.getResId("microapp_m_video_speed_panel_bg", "drawable"));
        for (TextView textView4 : this.speedViews) {
            panel.addView(textView4);
        }
        // Reapplies the selection styling, because text sizes and the dot depend on the style.
        setSpeed(this.currentSpeed);
        return panel;
    }

    /**
     * Creates the labels once, in the order of speeds, each tagged with its Float speed for
     * setSpeed's comparison. It then builds the default panel, and the view starts hidden.
     */
    private void initViews() {
        for (int index = 0; index < this.speeds.size(); index++) {
            TextView textView = new TextView(getContext());
            textView.setTag(this.speeds.get(index));
            textView.setTextColor(Color.WHITE);
            textView.setText(speedLabelIds.get(index).intValue());
            // The click handler captures the index, so it reads the matching speed from the list.
            int finalIndex = index;
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SpeedPanelView.this.selectSpeed(SpeedPanelView.this.speeds.get(finalIndex).floatValue());
                    SpeedPanelView.this.dismiss();
                }
            });
            this.speedViews.add(textView);
        }
        addView(buildPanelLayout());
        setVisibility(View.GONE);
    }

    /**
     * Besides switching style, this is the call that shows the panel: the layout is rebuilt only
     * when the style changes, but the panel is made visible every time.
     */
    public void setPanelStyle(PanelStyle newStyle) {
        if (this.speedMode != newStyle) {
            this.speedMode = newStyle;
            addView(buildPanelLayout());
        }
        this.visible = true;
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and notifies the dismiss listener, including after a label tap.
     */
    public void dismiss() {
        this.visible = false;
        setVisibility(View.GONE);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return this.visible;
    }

    /**
     * Maps exact list values to a label; any other value, including 1.0 and the initial 0.0,
     * yields "1.0X".
     */
    public String getLabel() {
        if (this.currentSpeed == 2.0f) {
            return "2.0X";
        }
        if (this.currentSpeed == 1.5f) {
            return "1.5X";
        }
        if (this.currentSpeed == 1.25f) {
            return "1.25X";
        }
        if (this.currentSpeed == 0.75f) {
            return "0.75X";
        }
        return "1.0X";
    }

    public float getSpeed() {
        return this.currentSpeed;
    }

    public void setOnDismissListener(OnDismissListener callback) {
        this.dismissListener = callback;
    }

    public void setOnSpeedSelectListener(OnSpeedSelectListener callback) {
        this.speedListener = callback;
    }

    /**
     * Stores the value without notifying the speed listener and restyles every label. The match
     * uses exact float equality against the tags, so a value not in the list leaves every label
     * unselected.
     */
    public void setSpeed(float value) {
        this.currentSpeed = value;
        for (TextView textView : this.speedViews) {
            textView.setSelected(((Float) textView.getTag()).floatValue() == this.currentSpeed);
            // Selected labels get full opacity, bold text and 16 sp in fullscreen or 14 sp
            // otherwise. Unselected labels get 0.8 opacity, normal text and 14 sp in fullscreen or
            // 12 sp otherwise.
            float textSize = 14.0f;
            if (textView.isSelected()) {
                textView.setAlpha(1.0f);
                if (PanelStyle.FULLSCREEN == this.speedMode) {
                    textSize = 16.0f;
                }
                textView.setTextSize(textSize);
                textView.setTypeface(null, 1);
                if (PanelStyle.FULLSCREEN == this.speedMode) {
                    int diameter = (int) DensityUtils.dpToPx(getContext(), 6.0f);
                    this.highlightDrawable.setBounds(0, 0, diameter, diameter);
                    // In fullscreen the selected label gets a 6 dp dot on its left with a 12 dp
                    // gap. The continue skips the reset below, which clears compound drawables on
                    // every other label.
                    textView.setCompoundDrawables(this.highlightDrawable, null, new ColorDrawable(), null);
                    textView.setCompoundDrawablePadding((int) DensityUtils.dpToPx(getContext(), 12.0f));
                    continue;
                }
            } else {
                textView.setAlpha(0.8f);
                if (PanelStyle.FULLSCREEN != this.speedMode) {
                    textSize = 12.0f;
                }
                textView.setTextSize(textSize);
                textView.setTypeface(null, 0);
            }
            textView.setCompoundDrawables(null, null, null, null);
        }
    }
}
