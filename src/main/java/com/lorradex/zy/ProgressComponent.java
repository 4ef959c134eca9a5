/*
 * A progress-bar component driven by string attributes. setAttribute parses each recognised name
 * into a field, and applyAttributes later copies the text and colours into the UGProgressBar that
 * createView builds. The bar holds a reference back to this component.
 */
package com.lorradex.zy;

import android.content.Context;
import android.view.View;

import com.lorradex.cp.Keep;
import com.lorradex.util.ColorParser;
import com.lorradex.hb.DensityUtils;
import com.lorradex.util.FloatParser;
import com.lorradex.component.BaseComponent;

@Keep(value = {0, 1, 1601, 19})
public class ProgressComponent extends BaseComponent {
    public String text;
    public int textColor;
    public int progressColor;
    public int progressBgColor;
    public float textSize;
    public float progress;

    @Override
    public View createView() {
        return createProgressBar();
    }

    public ProgressComponent(Context context) {
        super(context);
    }

    // Links the bar back to this component so applyAttributes can push values into it.
    public UGProgressBar createProgressBar() {
        UGProgressBar bar = new UGProgressBar(context);
        bar.setComponent(this);
        return bar;
    }

    @Override
    public void applyAttributes() {
        // Base attributes are applied first; the casts below rely on view being the UGProgressBar
        // from createView.
        super.applyAttributes();
        ((UGProgressBar) view).setBackgroundColor(progressBgColor);
        ((UGProgressBar) view).setText(text);
        ((UGProgressBar) view).setProgressBgColor(progressBgColor);
        ((UGProgressBar) view).setProgressColor(progressColor);
        ((UGProgressBar) view).setTextColor(textColor);
    }

    // Sets the bar's text colour directly without touching textColor, so the next applyAttributes
    // puts textColor back.
    public void setTintColor(int color) {
        ((UGProgressBar) view).setTextColor(color);
    }

    @Override
    public void setAttribute(String name, String value) {
        // The base class sees every attribute first; names not matched below leave these fields
        // unchanged.
        super.setAttribute(name, value);
        switch (name) {
            case "text":
                this.text = value;
                break;
            case "textColor":
                this.textColor = ColorParser.parseColor(value);
                break;
            case "progressColor":
                this.progressColor = ColorParser.parseColor(value);
                break;
            case "progressBgColor":
                this.progressBgColor = ColorParser.parseColor(value);
                break;
            case "textSize":
                // Parsed through DensityUtils with this component's context rather than read as a
                // plain number.
                this.textSize = DensityUtils.parseDimension(context, value);
                break;
            case "progress":
                this.progress = FloatParser.parseFloat(value, 0.0F);
                break;
        }
    }


}
