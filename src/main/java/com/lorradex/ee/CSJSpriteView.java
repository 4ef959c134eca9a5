/*
 * A FrameLayout that stacks a custom drawing surface under guide-tip and runner overlay views,
 * each created on first use. The owner sets a scene and an optional size listener, then calls
 * start; each FrameClock frame advances the scene by its delta and invalidates the surface. onDraw
 * renders the scene's tips and, when the scene also provides items, each item with an opacity that
 * fades over the provider's duration. Touch-downs go to the scene in density-independent units,
 * and overlay update or clear calls do nothing before the matching show has created the overlay.
 */
package com.lorradex.ee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorradex.animation.GuideTipData;
import com.lorradex.annotation.Keep;
import com.app.model.TouchEvent;
import com.lorradex.render.DefaultSpriteRenderer;
import com.lorradex.render.FrameClock;
import com.lorradex.render.SpriteRenderer;
import com.app.guide.TutorialController;

import java.util.List;

import org.json.JSONObject;

/**
 * Hosts a drawing surface for a scene, plus optional guide-tip and runner overlays.
 */
@Keep(value = {0, 1, 84, 1310})
public class CSJSpriteView extends FrameLayout {

    // The density is read once and used both to build the renderer and to turn touch pixels into
    // density-independent units.
    public final float density;
    public final SpriteSurface surface;
    public CSJGameRunnerView runnerView;
    public CSJGameGuideTipView guideTipView;

    /**
     * Called once the surface reports a real size.
     */
    public interface SizeListener {
        void onSizeReady(int width, int height);
    }

    public CSJSpriteView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        surface = new SpriteSurface(context);
        // The surface is added first, so overlays added later draw above it in FrameLayout's child
        // order.
        addView(surface, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the listener that is told once the surface first gets a non-empty size. */
    public void setSizeListener(SizeListener listener) {
        // The listener fires only once; set after the first non-empty layout, it is called only if
        // the size changes again.
        surface.sizeListener = listener;
    }

    /** Sets the scene that is updated, drawn and given touches by the surface. */
    public void setScene(TutorialController scene) {
        // A null scene stops per-frame updates, drawing and touch handling.
        surface.scene = scene;
    }

    /** Starts the frame clock that drives the scene. */
    public void start() { surface.start(); }

    /** Stops the frame clock. */
    public void stop() { surface.stop(); }

    /** Shows the guide tip overlay, creating it on first use. */
    public void showGuideTip(GuideTipData data, JSONObject param, double nodeW, double nodeH, double rootW, double rootH) {
        // Null data is ignored and does not create the overlay.
        if (data == null) {
            return;
        }
        if (guideTipView == null) {
            guideTipView = new CSJGameGuideTipView(getContext());
            addView(guideTipView);
        }
        guideTipView.show(data, param, nodeW, nodeH, rootW, rootH);
    }

    /** Clears the guide-tip overlay. */
    public void hideGuideTip() {
        if (guideTipView != null) {
            guideTipView.hide();
        }
    }

    /** Shows a bitmap in the runner overlay. */
    public void showBitmap(Bitmap bitmap, double cx, double cy, double cw, double ch) {
        // The runner overlay is created on the first show call and reused after that.
        ensureRunnerView();
        runnerView.showBitmap(bitmap, cx, cy, cw, ch);
    }

    /** Shows an animation in the runner overlay. */
    public void showAnimation(GuideTipData data, JSONObject param, double cx, double cy, double cw, double ch) {
        ensureRunnerView();
        runnerView.showAnimation(data, param, cx, cy, cw, ch);
    }

    /** Updates the runner overlay, if present. */
    public void updateRunner(double cx, double cy, double p) {
        // Calls made before any show are ignored.
        if (runnerView != null) {
            runnerView.update(cx, cy, p);
        }
    }

    /** Clears the runner overlay, if present. */
    public void clearRunner() {
        if (runnerView != null) {
            runnerView.clear();
        }
    }

    private void ensureRunnerView() {
        if (runnerView == null) {
            runnerView = new CSJGameRunnerView(getContext());
            addView(runnerView);
        }
    }

    @Keep(value = {0, 1, 84, 2235})
    private class SpriteSurface extends View {
        public SpriteRenderer renderer = new DefaultSpriteRenderer(density);
        public TutorialController scene;
        public FrameClock frame = new FrameClock(new FrameClock.FrameListener() {
            @Override
            public void onFrame(double deltaTime) {
                // With no scene set, frames still arrive but nothing is updated or invalidated, so
                // the surface stops redrawing.
                if (scene != null) {
                    scene.update(deltaTime);
                    invalidate(); // Triggers the next draw frame.
                }
            }
        });
        // This flag makes the size report one-shot even if the surface is resized later.
        public boolean sizeReported = false;
        public SizeListener sizeListener;

        public SpriteSurface(Context context) {
            super(context);
        }

        public void start() {
            if (frame != null) frame.start();
        }

        public void stop() {
            if (frame != null) frame.stop();
        }

        @Override
        public void onSizeChanged(int width, int height, int old_width, int old_height) {
            super.onSizeChanged(width, height, old_width, old_height);
            // For example, an initial 0x0 size is skipped, a later 1080x600 is reported once, and
            // a rotation after that is not reported.
            if (!sizeReported && width > 0 && height > 0 && sizeListener != null) {
                sizeReported = true;
                sizeListener.onSizeReady(width, height);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (scene == null || renderer == null) return;

            // Uses the first key time, or zero when there are no keys.
            double delaySec = scene.getConfig().keyframes.isEmpty() ? 0.0 : scene.getConfig().keyframes.get(0).time;
            // Tips are drawn before any items, so the items appear on top of them.
            renderer.draw(canvas, scene.getTips(), 0.0, delaySec);

            if (scene instanceof TutorialController.ItemProvider) {
                TutorialController.ItemProvider provider = (TutorialController.ItemProvider) scene;
                List<? extends TutorialController.Item> items = provider.getItems();
                double items_duration = provider.getDuration();
                double current = scene.getElapsed();

                for (int i = 0; i < items.size(); i++) {
                    TutorialController.Item item = items.get(i);
                    // For example, with item x = 2.0, elapsed time 3.0 and duration 4.0, the
                    // opacity is 1 - 1/4 = 0.75. It reaches 0 at time x + duration, goes negative
                    // after that, and is above 1 before x.
                    double items_opacity = 1.0 - (current - item.getX()) / items_duration;
                    renderer.draw(canvas, item.getLabel(), item.getY(),
                            item.getRadius(), items_opacity,
                            item.getType(),
                            (float) 36);
                }
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN is consumed, and its coordinates are divided by density, so 300 px
            // at density 3 becomes 100. Returning true claims the gesture, and the later move and
            // up events fall through to super.
            if (scene != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                scene.handleTouch(new TouchEvent(MotionEvent.ACTION_DOWN,
                        event.getX() / density, event.getY() / density));
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
