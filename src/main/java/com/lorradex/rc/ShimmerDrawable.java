/*
 * Draws a background drawable plus two optional layers: a gradient stroke along the rounded or
 * square outline, and an edge glow in which a colour gradient shows only through alpha fades along
 * the four edges. onBoundsChange rebuilds the paths, shaders and fades and must run before
 * anything is drawn. draw then paints the background, the glow and the stroke, in that order. When
 * animated, a ValueAnimator slides both gradients sideways by one tile width per cycle and
 * invalidates every frame; a start requested before bounds exist is deferred until onBoundsChange.
 */
package com.lorradex.rc;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.lorradex.cp.Keep;

@Keep(value = {0, 1, 297, 26})
public class ShimmerDrawable extends Drawable {

    public final Drawable background;
    public final float strokeWidth;
    public final RectF strokeRect;
    public final Path strokePath;
    public final float[] cornerRadii;

    public final boolean hasStaticColors;
    public final int[] staticColors;
    public final float[] staticPositions;
    public final Paint strokePaint;
    public LinearGradient staticShader;

    public final boolean animate;
    public final RectF bounds;
    public final Path clipPath;
    public final int durationMs;
    public final int repeatCount;
    // Width of one gradient tile and the distance the animator travels; it stays zero until bounds
    // are set.
    public float sweepWidth;
    public final Matrix shaderMatrix;
    public ValueAnimator animator;
    // Set by start when the animator cannot run yet, so that onBoundsChange starts it once bounds
    // exist.
    public boolean startPending;

    // Turns on the edge glow; its paints and xfermode are created only when this is true.
    public final boolean hasAnimatedColors;
    public final int[] animatedColors;
    public final float[] animatedPositions;
    public Paint fadePaint;
    public PorterDuffXfermode xfermode;
    // Upper limit for fadeSize, the depth of each edge fade.
    public final float cornerRadius;
    public float fadeSize;
    public LinearGradient topFade, bottomFade, leftFade, rightFade;
    public final float alpha;
    public final int steps;
    public Paint edgePaint;

    /* 位图缓存：仅在需要时重绘 */
    public Bitmap cachedBitmap;
    // Forces the cached glow bitmap to be repainted; every bounds change sets it again when the
    // glow is on.
    public boolean needsRedraw = true;

    public ShimmerDrawable(Drawable background, int[] staticColors, float[] staticPositions,
                    float strokeWidth, float[] cornerRadii, boolean animate, int durationMs,
                    int repeatCount, boolean hasAnimatedColors, float cornerRadius,
                    float alpha, int steps, int[] animatedColors, float[] animatedPositions) {
        this.background = background;
        this.strokeWidth = strokeWidth;
        this.cornerRadii = cornerRadii;
        // Static stroke colours are used only when both arrays are non-null.
        this.hasStaticColors = staticColors != null && staticPositions != null;
        this.staticColors = staticColors;
        this.staticPositions = staticPositions;
        this.animate = animate;
        // Non-positive durations fall back to 2200ms.
        this.durationMs = durationMs > 0 ? durationMs : 2200;
        this.repeatCount = repeatCount;
        this.hasAnimatedColors = hasAnimatedColors;
        this.cornerRadius = cornerRadius;
        // Alpha is clamped to 0..1 and steps to 2..50; at least two steps keep the divisor steps -
        // 1 in the fade positions above zero.
        this.alpha = Math.max(0f, Math.min(1f, alpha));
        this.steps = Math.max(2, Math.min(steps, 50));
        this.animatedColors = animatedColors;
        this.animatedPositions = animatedPositions;

        this.strokeRect = new RectF();
        this.strokePath = new Path();
        this.bounds = new RectF();
        this.clipPath = new Path();
        this.shaderMatrix = new Matrix();
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        if (hasAnimatedColors) {
            fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fadePaint.setStyle(Paint.Style.FILL);
            edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            edgePaint.setStyle(Paint.Style.FILL);
            // SRC_IN keeps the glow gradient only where the fades left alpha in the layer.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        background.setBounds(bounds);

        // 预计算描边路径
        float half = strokeWidth / 2f;
        // Insetting by half the stroke width keeps the whole stroke inside the bounds: width 4 on
        // bounds 0..100 gives a path rect of 2..98.
        strokeRect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        strokePath.reset();
        if (cornerRadii != null) {
            strokePath.addRoundRect(strokeRect, cornerRadii, Path.Direction.CW);
        } else {
            strokePath.addRect(strokeRect, Path.Direction.CW);
        }

        // 预计算裁剪路径
        this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        clipPath.reset();
        if (cornerRadii != null) {
            clipPath.addRoundRect(this.bounds, cornerRadii, Path.Direction.CW);
        } else {
            clipPath.addRect(this.bounds, Path.Direction.CW);
        }

        // One tile spans the stroke rect width; REPEAT tiling plus a shift of exactly that width
        // per cycle makes the loop seamless.
        sweepWidth = strokeRect.width();

        // 静态渐变着色器
        if (hasStaticColors) {
            staticShader = new LinearGradient(0, 0, sweepWidth, 0,
                    staticColors, staticPositions, Shader.TileMode.REPEAT);
            shaderMatrix.reset();
            strokePaint.setShader(staticShader);
        }

        if (hasAnimatedColors) {
            animatedShader = new LinearGradient(0, 0, sweepWidth, 0,
                    animatedColors, animatedPositions, Shader.TileMode.REPEAT);
            buildFadeShaders();
            needsRedraw = true;
        }

        // Runs an animator that start requested before the shaders and sweep width existed.
        if (startPending) {
            startAnimator();
        }
    }

    private void buildFadeShaders() {
        float left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;
        // The fade depth is capped at half the shorter side, so opposite fades meet at most in the
        // middle.
        fadeSize = Math.min(cornerRadius, Math.min(bounds.width(), bounds.height()) / 2f);

        // 边缘向内按高斯曲线衰减的透明度，最后一级完全透明
        int[] colors = new int[steps];
        float[] positions = new float[steps];
        for (int i = 0; i < steps; i++) {
            // Alpha follows exp(-4p²) of the position p: p = 0 gives 255 and p = 0.5 would give
            // 93. The last stop is forced to 0 so the fade ends fully transparent.
            positions[i] = (float) i / (steps - 1);
            if (i == steps - 1) { colors[i] = 0x00FFFFFF; }
            else { colors[i] = (int) (Math.exp(-4.0 * positions[i] * positions[i]) * 255) << 24 | 0x00FFFFFF; }
        }

        // Each fade runs from its own edge inward, so one stop list serves all four sides, opaque
        // at the edge; CLAMP leaves everything past fadeSize transparent.
        topFade = new LinearGradient(0, top, 0, top + fadeSize, colors, positions, Shader.TileMode.CLAMP);
        bottomFade = new LinearGradient(0, bottom, 0, bottom - fadeSize, colors, positions, Shader.TileMode.CLAMP);
        leftFade = new LinearGradient(left, 0, left + fadeSize, 0, colors, positions, Shader.TileMode.CLAMP);
        rightFade = new LinearGradient(right, 0, right - fadeSize, 0, colors, positions, Shader.TileMode.CLAMP);
        fadePaint.setShader(animatedShader);
    }

    public LinearGradient animatedShader;

    @Override
    public void draw(Canvas canvas) {
        // Background first, then the glow, then the stroke on top.
        background.draw(canvas);

        if (hasAnimatedColors && animatedShader != null) {
            drawShimmer(canvas);
        }
        if (hasStaticColors && staticShader != null) {
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    private void drawShimmer(Canvas canvas) {
        float left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;
        float fs = fadeSize;

        int bw = (int) (right - left), bh = (int) (bottom - top);
        // Empty bounds draw nothing and create no bitmap.
        if (bw <= 0 || bh <= 0) return;

        if (animate) {
            // 动画模式：每帧重绘（直接在画布上绘制）
            canvas.save();
            canvas.clipPath(clipPath);
            // The layer collects the fade alphas so that the SRC_IN rect below tints only them;
            // the outer save carries the rounded clip, and both are restored in reverse order.
            canvas.saveLayer(left, top, right, bottom, null);
            drawFades(canvas, left, top, right, bottom, fs);
            // Glow opacity is applied through the paint: 0.9 gives 229.
            fadePaint.setAlpha((int) (alpha * 255));
            fadePaint.setXfermode(xfermode);
            canvas.drawRect(left, top, right, bottom, fadePaint);
            fadePaint.setXfermode(null);
            canvas.restore();
            canvas.restore();
        } else {
            // 静态模式：利用 Bitmap 缓存，仅需要时重绘
            if (needsRedraw || cachedBitmap == null || cachedBitmap.getWidth() < bw || cachedBitmap.getHeight() < bh) {
                if (cachedBitmap != null) cachedBitmap.recycle();
                cachedBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(cachedBitmap);
                // 将绘制区域对齐到 Bitmap 原点
                tempCanvas.translate(-left, -top);
                tempCanvas.save();
                tempCanvas.clipPath(clipPath);
                tempCanvas.saveLayer(left, top, right, bottom, null);
                drawFades(tempCanvas, left, top, right, bottom, fs);
                fadePaint.setAlpha((int) (alpha * 255));
                fadePaint.setXfermode(xfermode);
                tempCanvas.drawRect(left, top, right, bottom, fadePaint);
                fadePaint.setXfermode(null);
                tempCanvas.restore();
                tempCanvas.restore();
                needsRedraw = false;
            }
            canvas.drawBitmap(cachedBitmap, left, top, null);
        }
    }

    private void drawFades(Canvas c, float left, float top, float right, float bottom, float fs) {
        edgePaint.setShader(topFade);
        // At the corners the horizontal and vertical strips overlap, and their alphas composite
        // over each other.
        c.drawRect(left, top, right, top + fs, edgePaint);
        edgePaint.setShader(bottomFade);
        c.drawRect(left, bottom - fs, right, bottom, edgePaint);
        edgePaint.setShader(leftFade);
        c.drawRect(left, top, left + fs, bottom, edgePaint);
        edgePaint.setShader(rightFade);
        c.drawRect(right - fs, top, right, bottom, edgePaint);
    }

    public void start() {
        // Does nothing for static drawables; otherwise it marks the start as pending and runs the
        // animator only once bounds have produced a sweep width and a shader.
        if (!animate) return;
        startPending = true;
        if (sweepWidth > 0 && (staticShader != null || animatedShader != null)) startAnimator();
    }

    private void startAnimator() {
        // Cancels any running animator first, so repeated starts never leave two animators
        // updating the matrix.
        stopAnimator();
        startPending = false;
        animator = ValueAnimator.ofFloat(0, sweepWidth);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        // playCount -1 loops forever; otherwise it is a total play count, so 3 becomes 2 repeats
        // and both 0 and 1 play once.
        if (repeatCount == -1) animator.setRepeatCount(ValueAnimator.INFINITE);
        else animator.setRepeatCount(Math.max(0, repeatCount - 1));
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(anim -> {
            float tx = (float) anim.getAnimatedValue();
            // Both shaders share one matrix, so the stroke and the glow slide in step.
            shaderMatrix.setTranslate(tx, 0);
            if (staticShader != null) staticShader.setLocalMatrix(shaderMatrix);
            if (animatedShader != null) animatedShader.setLocalMatrix(shaderMatrix);
            invalidateSelf();
        });
        animator.start();
    }

    public void stopAnimator() {
        // Clearing startPending as well keeps a later bounds change from restarting a stopped
        // animation.
        startPending = false;
        if (animator != null) { animator.cancel(); animator = null; }
    }

    public boolean isAnimated() { return animate; }

    // Alpha reaches the background and the stroke, and the colour filter reaches only the
    // background; the glow is left as it is.
    @Override public void setAlpha(int alpha) { background.setAlpha(alpha); strokePaint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter cf) { background.setColorFilter(cf); }
    // Always reports translucent, since the stroke and the glow can leave transparent pixels.
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
