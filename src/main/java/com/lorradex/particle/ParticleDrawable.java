/*
 * Renders particle snapshots from a ParticleController as circles, rectangles or five-pointed
 * stars, and drives repainting with a Choreographer frame callback. start() sets running and posts
 * frameCallback; each frame invalidates the drawable and reposts itself while running, and stop()
 * clears the flag and removes the callback. Bounds changes are passed to the controller as its
 * size. draw() takes the controller's current ParticleFrame, shifts to the bounds origin and walks
 * the particles in the order sortIndices gives. For each particle it reads the appearance of that
 * particle's type. One Paint and one Path are reused for every particle.
 */
package com.lorradex.particle;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Choreographer;
import com.lorradex.annotation.Keep;

/**
 * 粒子 {@link Drawable}，作为 View 的覆盖层显示。
 *
 * 动画由 {@link Choreographer} 按显示刷新节奏驱动，只有处于活动（已 {@link #start()}）状态时
 * 才会调度下一帧，{@link #stop()} 后不再请求刷新。
 *
 * 粒子通过 {@link Canvas#drawCircle}/{@link Canvas#drawRect}/{@link Canvas#drawPath} 绘制。
 *
 * 粒子数据（位置、尺寸、透明度、年龄、类型）以 struct-of-arrays 的
 * {@link ParticleFrame} 形式由 {@link ParticleController} 提供；本类只负责把它渲染到画布上。
 *
 * 渲染模式 1 使用 {@link PorterDuff.Mode#ADD} 混合；0 和 1 以外的模式按年龄排序后绘制。
 */
@Keep(value = {0, 1, 1462, 19})
public final class ParticleDrawable extends Drawable {

    public final ParticleController controller;
    // Captured once in the constructor; frame typeIndex values index into this array, and
    // out-of-range values are skipped when drawing.
    public final ParticleSpec.ParticleParticleType[] particleTypes;
    // Shared by all particles. Color and alpha are overwritten for each particle, while fill
    // style, anti-aliasing, the optional ADD xfermode and any color filter stay set.
    public final Paint paint;

    /** 运行状态——在 {@link #start()}/{@link #stop()} 中切换，Choreographer 回调据此决定是否继续。 */
    public boolean running;

    // Held only between start() and stop(), so stop() removes the callback from the same instance
    // it was posted to. It is null when stopped or when getInstance threw.
    public Choreographer choreographer;

    /** 星形形状复用的路径（绘制时经 rewind 复用）。 */
    public final Path path = new Path();

    public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // A callback that fires after stop() returns without invalidating or reposting, which
            // ends the loop.
            if (!running) {
                return;
            }
            // 请求重绘，并在仍处于运行状态时调度下一帧
            invalidateSelf();
            // Reposting from inside the callback keeps exactly one callback in flight per frame
            // while running is set.
            if (running && choreographer != null) {
                choreographer.postFrameCallback(this);
            }
        }
    };

    public ParticleDrawable(ParticleController controller) {
        this.controller = controller;
        this.particleTypes = controller.getParticleTypes();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        // 渲染模式 1 下粒子用叠加混合；其余模式为普通 SRC_OVER
        if (controller.getSpec().getLayout().renderMode == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
    }

    /** 启动动画循环（幂等）。 */
    public void start() {
        // Returning early stops a second start() from posting a second callback, which would
        // double the invalidation rate.
        if (running) {
            return;
        }
        running = true;
        try {
            // Choreographer.getInstance throws on a thread without a Looper. The catch resets
            // running so a later start() can try again.
            choreographer = Choreographer.getInstance();
            choreographer.postFrameCallback(frameCallback);
        } catch (Throwable ignored) {
            running = false;
        }
    }

    /** 停止动画循环；不再调度新帧。 */
    public void stop() {
        // Running is cleared first, so a callback already dispatched returns without reposting.
        running = false;
        if (choreographer != null) {
            choreographer.removeFrameCallback(frameCallback);
            choreographer = null;
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The controller works in the drawable's local size; the bounds offset is applied by
        // translate in draw().
        controller.setSize(bounds.width(), bounds.height());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Zero-size bounds, as before the first layout, draw nothing.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // 从控制器取得当前粒子快照，在画布坐标下绘制
        ParticleFrame frame = controller.getFrame();
        int count = frame.count;
        if (count <= 0) {
            return;
        }
        // restoreToCount in finally undoes the translate even if drawing throws, leaving the host
        // canvas unchanged.
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        try {
            drawParticles(canvas, frame, count);
        } finally {
            canvas.restoreToCount(save);
        }
    }

    private void drawParticles(Canvas canvas, ParticleFrame frame, int count) {
        // 渲染模式 0/1 按槽位顺序绘制，其余模式按年龄排序。
        int[] indices = sortIndices(frame, count);
        float[] posX = frame.posX;
        float[] posY = frame.posY;
        float[] size = frame.size;
        float[] alpha = frame.alpha;
        int[] typeIndex = frame.typeIndex;
        ParticleSpec.ParticleParticleType[] types = particleTypes;
        for (int k = 0; k < count; k++) {
            int i = indices[k];
            int t = typeIndex[i];
            // Particles with an out-of-range type index or a type without an appearance are
            // skipped.
            if (t < 0 || t >= types.length) {
                continue;
            }
            ParticleSpec.ParticleAppearance ap = types[t].appearance;
            if (ap == null) {
                continue;
            }
            // Width and height scale one size value separately. Size 10 with scaleX 2 and scaleY 1
            // gives a 20x10 rectangle, but circles and stars use the smaller side, radius 5.
            float w = size[i] * ap.scaleX;
            float h = size[i] * ap.scaleY;
            if (w <= 0f || h <= 0f) {
                continue;
            }
            // Alpha is rounded to a byte: 0.5 gives (int)(127.5 + 0.5) = 128. Values under about
            // 0.002 round to 0 and are skipped, and values above 1 clamp to 255.
            int alphaByte = (int) (alpha[i] * 255f + 0.5f);
            if (alphaByte <= 0) {
                continue;
            }
            if (alphaByte > 255) {
                alphaByte = 255;
            }
            // setColor also sets the paint alpha, so setAlpha must come after it. The particle
            // alpha replaces the color's own alpha rather than multiplying it.
            paint.setColor(ap.color);
            paint.setAlpha(alphaByte);
            float px = posX[i];
            float py = posY[i];
            // Shape 1 is an axis-aligned rectangle centered on the position, 2 is a star, and any
            // other value is a circle.
            switch (ap.shape) {
                case 1:
                    canvas.drawRect(px - w / 2f, py - h / 2f,
                            px + w / 2f, py + h / 2f, paint);
                    break;
                case 2:
                    drawStar(canvas, px, py, Math.min(w, h) / 2f);
                    break;
                default:
                    canvas.drawCircle(px, py, Math.min(w, h) / 2f, paint);
                    break;
            }
        }
    }

    /**
     * 返回前 count 个槽位的绘制顺序。
     *
     * 渲染模式 0 和 1 按槽位的自然顺序；其余模式按年龄插入排序：
     * 模式 4 为升序（较老的粒子后绘制、位于上层），其余为降序（较新的粒子位于上层）。
     */
    private int[] sortIndices(ParticleFrame frame, int count) {
        // Writes into the frame's own index buffer instead of allocating a new array each draw.
        int[] indices = frame.indices;
        // 身份映射：默认顺序。
        for (int k = 0; k < count; k++) {
            indices[k] = k;
        }
        int mode = frame.renderMode;
        if (mode == 0
                || mode == 1
                || count <= 1) {
            return indices;
        }
        // Ascending puts the smallest ages first, so older particles paint last and end up on top.
        // Other sorted modes reverse this.
        boolean ascending = mode == 4;
        insertionSort(indices, frame.age, count, ascending);
        return indices;
    }

    // Stable insertion sort of indices by keys[index]: only strictly larger or smaller keys shift,
    // so equal ages keep slot order. With keys {3,1,2}, ascending gives indices {1,2,0}.
    private static void insertionSort(int[] indices, float[] keys, int count,
                                      boolean ascending) {
        for (int k = 1; k < count; k++) {
            int current = indices[k];
            float currentKey = keys[current];
            int m = k - 1;
            if (ascending) {
                // 较小的 key 排在前面。
                while (m >= 0 && keys[indices[m]] > currentKey) {
                    indices[m + 1] = indices[m];
                    m--;
                }
            } else {
                // 较大的 key 排在前面。
                while (m >= 0 && keys[indices[m]] < currentKey) {
                    indices[m + 1] = indices[m];
                    m--;
                }
            }
            indices[m + 1] = current;
        }
    }

    /** 绘制 5 个尖角的星形。 */
    private void drawStar(Canvas canvas, float cx, float cy, float outerRadius) {
        // Ten vertices alternate between the outer radius and half of it. They start straight up
        // at -pi/2 and step by pi/5 (36 degrees), which gives five points.
        float innerRadius = outerRadius * 0.5f;
        Path star = path;
        // rewind empties the shared path while keeping its allocated storage.
        star.rewind();
        float angle = (float) (-Math.PI / 2.0);
        float step = (float) (Math.PI / 5.0);
        for (int i = 0; i < 10; i++) {
            float radius = (i % 2 == 0) ? outerRadius : innerRadius;
            float px = cx + radius * (float) Math.cos(angle);
            float py = cy + radius * (float) Math.sin(angle);
            if (i == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
            angle += step;
        }
        star.close();
        canvas.drawPath(star, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // 单个粒子已自带 alpha；覆盖层不处理整体淡化。
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter affects every particle because they all draw with this one paint.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because particles are drawn with partial alpha over whatever
        // lies beneath.
        return PixelFormat.TRANSLUCENT;
    }
}
