/*
 * Parses gradient specs into colours and positions, keeps animation and edge-glow settings, and
 * turns them into a view background. The setters fill the gradient fields from a raw spec or from
 * JSON text. apply then builds a ShimmerDrawable, or falls back to the plain drawable when there
 * is nothing to paint. Animation starts separately through startAnimation after apply, and apply
 * cancels the previous drawable's animator first.
 */
package com.lorradex.rc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorradex.cp.Keep;
import com.lorradex.hb.ColorParser;
import com.lorradex.hb.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Keep(value = {0, 1, 297, 19})
public class ShimmerConfig {
    // 静态描边渐变
    public ColorParser.GradientColors staticGradient;
    // 动态描边渐变：由动画平移
    public ColorParser.GradientColors animatedGradient;
    // 动画周期（毫秒），默认 2200ms
    public int duration;
    // 重复次数，默认 -1（无限循环）
    public int playCount;
    // 边缘光效渐变
    public ColorParser.GradientColors borderGradient;
    // Edge-glow width in pixels (converted from dp), opacity and step count; setBorderGradient
    // sets all three only together with borderGradient.
    public float borderWidth;
    public float borderOpacity;
    public int borderSteps;

    // Drawable built by the latest apply, or null when apply fell back to the base drawable;
    // startAnimation and stopAnimation act on it.
    public ShimmerDrawable shimmerDrawable;

    // A spec that is not a gradient leaves the previous value in place instead of clearing it.
    public void setStaticGradient(String spec) {
        if (ColorParser.isGradientSpec(spec)) {
            staticGradient = ColorParser.parseGradient(spec);
        }
    }

    public void setAnimatedGradient(String spec) {
        // Expects JSON with a gradient string plus optional duration and playCount; malformed JSON
        // or a missing or invalid gradient leaves all three fields unchanged.
        try {
            JSONObject json = new JSONObject(spec);
            String gradientSpec = json.optString("gradient", null);
            if (gradientSpec != null && ColorParser.isGradientSpec(gradientSpec)) {
                animatedGradient = ColorParser.parseGradient(gradientSpec);
                this.duration = json.optInt("duration", 2200);
                this.playCount = json.optInt("playCount", -1);
            }
        } catch (JSONException ignored) {}
    }

    public void setBorderGradient(String spec, Context ctx) {
        try {
            JSONObject json = new JSONObject(spec);
            String gradientSpec = json.optString("gradient", null);
            if (gradientSpec != null && ColorParser.isGradientSpec(gradientSpec)) {
                borderGradient = ColorParser.parseGradient(gradientSpec);
                // Width is given in dp and stored in pixels, 76dp by default; opacity defaults to
                // 0.9 and steps to 24.
                borderWidth = DensityUtils.dpToPx(ctx, (float) json.optDouble("width", 76));
                borderOpacity = (float) json.optDouble("opacity", 0.9);
                borderSteps = json.optInt("steps", 24);
            }
        } catch (JSONException ignored) {}
    }

    // True when either stroke gradient is set, because apply also uses the animated gradient as
    // the stroke colours.
    public boolean hasStaticGradient() {
        return staticGradient != null || animatedGradient != null;
    }

    public boolean hasAnyGradient() {
        return staticGradient != null || animatedGradient != null || borderGradient != null;
    }

    public void apply(View view, Drawable baseDrawable, float strokeWidth, float[] cornerRadii) {
        // A stroke is drawn only for a positive width, so with zero width and no border gradient
        // the view gets the plain background.
        boolean hasStatic = hasStaticGradient() && strokeWidth > 0;
        boolean hasBorder = borderGradient != null;
        // Cancels the old drawable's animator before it is replaced; the new drawable is not
        // started here.
        stopAnimation();

        if (hasStatic || hasBorder) {
            int[] staticColors = null;
            float[] staticPositions = null;
            if (hasStatic) {
                // When both gradients are set, the animated gradient's colours are the ones used.
                if (animatedGradient != null) {
                    staticColors = animatedGradient.colors;
                    staticPositions = animatedGradient.positions;
                } else {
                    staticColors = staticGradient.colors;
                    staticPositions = staticGradient.positions;
                }
            }

            int[] borderColors = hasBorder ? borderGradient.colors : null;
            float[] borderPositions = hasBorder ? borderGradient.positions : null;

            // The border settings fill the drawable's edge-glow parameters: borderWidth becomes
            // the fade-depth limit, borderOpacity the glow alpha and borderSteps the fade
            // resolution.
            shimmerDrawable = new ShimmerDrawable(baseDrawable, staticColors, staticPositions, strokeWidth,
                    cornerRadii, animatedGradient != null, this.duration, this.playCount, hasBorder,
                    borderWidth, borderOpacity, borderSteps, borderColors, borderPositions);
            view.setBackground(shimmerDrawable);
        } else {
            shimmerDrawable = null;
            view.setBackground(baseDrawable);
        }
    }

    // Only a drawable built with an animated gradient starts, so this must follow apply.
    public void startAnimation() {
        if (shimmerDrawable != null && shimmerDrawable.isAnimated()) {
            shimmerDrawable.start();
        }
    }

    public void stopAnimation() {
        if (shimmerDrawable != null) {
            shimmerDrawable.stopAnimator();
        }
    }
}
