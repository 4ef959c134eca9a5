package com.lorradex.ee;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lorradex.animation.GuideTipData;

import org.json.JSONObject;

/**
 * The guide-tip overlay of a sprite view: a mark over the scene node the tip points at. The node's
 * place (param "x", "y") and size are in the scene root's units, scaled to this view.
 */
public class CSJGameGuideTipView extends FrameLayout {
    public final View mark;
    public GuideTipData data;

    public CSJGameGuideTipView(Context context) {
        super(context);
        mark = new View(context);
        mark.setBackgroundColor(0x66FFFFFF);
        addView(mark, new LayoutParams(0, 0));
        setVisibility(GONE);
    }

    public void show(GuideTipData data, JSONObject param, double nodeW, double nodeH, double rootW, double rootH) {
        this.data = data;
        View parent = (View) getParent();
        double scaleX = rootW > 0 && parent != null ? parent.getWidth() / rootW : 1;
        double scaleY = rootH > 0 && parent != null ? parent.getHeight() / rootH : 1;
        LayoutParams lp = new LayoutParams((int) (nodeW * scaleX), (int) (nodeH * scaleY));
        lp.leftMargin = (int) ((param == null ? 0 : param.optDouble("x", 0)) * scaleX);
        lp.topMargin = (int) ((param == null ? 0 : param.optDouble("y", 0)) * scaleY);
        mark.setLayoutParams(lp);
        setVisibility(VISIBLE);
    }

    public void hide() {
        data = null;
        setVisibility(GONE);
    }
}
