/*
 * Drives a step-based on-screen guide: a subclass supplies the Animation, the host feeds frame
 * time through update and touches through handleTouch, and the state moves from IDLE to RUNNING
 * and on to PAUSED or FINISHED. Tips come from the animation's callback and from showNextTip, and
 * both append to the shared tips list with index set to the tip's position in it. Hitting a tip
 * adds its weight to progressTimer, and getProgress turns that total into a 0–1 fraction of the
 * current step's duration. Every listener is optional and null-checked before use, and restart
 * runs reset before start.
 */
package com.app.guide;

import android.graphics.Bitmap;

import com.app.annotation.Keep;
import com.app.config.GuideConfig;
import com.app.anim.Animation;
import com.app.anim.Animation.AnimationListener;
import com.app.model.GuideTip;
import com.app.model.ProgressTimer;
import com.app.model.StepChecker;
import com.app.model.TipTimer;
import com.app.model.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 教程管理类
 */
@Keep({0, 1, 1648, 19})
public abstract class TutorialController {

    public interface ProgressListener {
        void onProgress(double progress);
        void onFinish(boolean completed);
        void onCancel();
    }

    public interface HighlightListener {
        void showHighlight(double x, double y, double width, double height);
        void hide();
    }

    public interface BitmapLoader {
        Bitmap loadBitmap(String imageName);
    }

    public interface OverlayListener {
        void showAt(double x, double y, double radius);
        void showTip(String text, int iconType, double x, double y, double width, double height);
        void clear();
    }

    public interface Item {
        int getType();
        double getX();
        double getY();
        double getRadius();
        String getLabel();
    }

    public interface ItemProvider {
        List<? extends Item> getItems();
        double getDuration();
    }

    public enum State {
        IDLE, RUNNING, PAUSED, FINISHED
    }

    public final GuideConfig config;
    public final double viewWidth;
    public final double viewHeight;
    public final StepChecker stepChecker;
    public final TipTimer tipTimer;
    public final Animation animation;
    public final ProgressTimer progressTimer = new ProgressTimer();
    public final List<GuideTip> tips = new ArrayList<>();

    public ProgressListener progressListener;
    public HighlightListener highlightListener;
    public BitmapLoader bitmapLoader;
    public OverlayListener overlayListener;

    public State state = State.IDLE;
    public double elapsed = 0;
    public double stepTime = 0;
    public GuideTip currentTip;
    public boolean finished = false;
    public int tipsShown = 0;

    // The anonymous listeners read bitmapLoader, tips and progressListener when they are called,
    // so setters called after construction still take effect.
    public TutorialController(GuideConfig config, double viewWidth, double viewHeight) {
        this.config = config;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.stepChecker = new StepChecker(config);
        this.tipTimer = new TipTimer(config.steps);
        AnimationListener tipListener = new AnimationListener() {
            @Override
            public void onTip(GuideTip tip) {
                if (bitmapLoader != null) {
                    tip.image = bitmapLoader.loadBitmap(tip.imageName);
                }
                tip.index = tips.size();
                tips.add(tip);
            }
        };
        // createAnimation runs inside this constructor, before any subclass constructor body or
        // field initializer, so an override must not rely on subclass fields.
        this.animation = createAnimation(config, tipListener);
        this.progressTimer.addListener(new ProgressTimer.TimerListener() {
            @Override
            public void onTimerTick(double progress, double elapsed) {
                if (progressListener != null) {
                    progressListener.onProgress(getProgress());
                }
            }
        });
    }

    // Subclasses build the animation here and must hand it the listener, which loads each emitted
    // tip's image and appends the tip to the list.
    public abstract Animation createAnimation(GuideConfig config, AnimationListener listener);

    public void onTipHit(GuideTip tip) {
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setBitmapLoader(BitmapLoader loader) {
        this.bitmapLoader = loader;
    }

    public void setHighlightListener(HighlightListener listener) {
        this.highlightListener = listener;
    }

    public void setOverlayListener(OverlayListener listener) {
        this.overlayListener = listener;
    }

    public List<GuideTip> getTips() {
        return tips;
    }

    public double getElapsed() {
        return elapsed;
    }

    public State getState() {
        return state;
    }

    public GuideConfig getConfig() {
        return config;
    }

    public int getTipsShown() {
        return tipsShown;
    }

    // Accumulated weight divided by the current step's duration, clamped to [0, 1]: 3 of 6 gives
    // 0.5, and 8 of 6 gives 1. A missing step or a duration of zero or less gives 0.
    public double getProgress() {
        GuideConfig.StepProgress step = tipTimer.getStep();
        double totalTime = step != null ? step.duration : 0;
        if (totalTime <= 0) {
            return 0f;
        }
        double accum = progressTimer.getValue();
        double progress = accum / totalTime;
        if (progress < 0) {
            return 0f;
        }
        if (progress > 1) {
            return 1f;
        }
        return progress;
    }

    // Integer.MIN_VALUE means stay on the current step; any other value seeks first. Both clocks
    // restart and a new tip is placed before the animation starts on the step reached.
    public void start(int fromStep) {
        if (fromStep != Integer.MIN_VALUE) {
            tipTimer.seek(fromStep);
        }
        state = State.RUNNING;
        elapsed = 0;
        stepTime = 0;
        finished = false;
        showNextTip();
        animation.start(tipTimer.getStep());
        tipTimer.getStep();
        if (progressListener != null) {
            progressListener.onProgress(getProgress());
        }
    }

    // Uses the same sentinel as start. It puts the controller back to IDLE but still places a tip,
    // and update ignores time until start is called.
    public void stop(int toStep) {
        if (toStep != Integer.MIN_VALUE) {
            tipTimer.seek(toStep);
        }
        state = State.IDLE;
        showNextTip();
    }

    public void pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED;
        }
    }

    public void resume() {
        if (state == State.PAUSED) {
            state = State.RUNNING;
        }
    }

    // Clears tips, progress and clocks. The step tracker falls back to its own reset when no step
    // is given or when seek reports failure. Subclass cleanup in onReset runs before the highlight
    // is hidden.
    public void reset(int fromStep) {
        state = State.IDLE;
        tips.clear();
        progressTimer.reset();
        elapsed = 0;
        stepTime = 0;
        finished = false;
        currentTip = null;
        if (fromStep == Integer.MIN_VALUE || !tipTimer.seek(fromStep)) {
            tipTimer.reset();
        }
        onReset();
        if (highlightListener != null) {
            highlightListener.hide();
        }
    }

    // fromStep goes to both calls, so a real step is sought twice, once in reset and once in
    // start.
    public void restart(int fromStep) {
        reset(fromStep);
        start(fromStep);
    }

    public void onReset() {
    }

    // Does nothing when canShowTip refuses or the config has no "guide_tip" definition. Otherwise
    // onTipCleared runs before the new tip replaces currentTip.
    public void showNextTip() {
        if (!canShowTip()) return;
        GuideConfig.TipDefinition tipDef = config.tipDefinitions.get("guide_tip");
        if (tipDef == null) return;
        onTipCleared();
        GuideTip tip = new GuideTip();
        currentTip = tip;
        tip.imageName = tipDef.imageName;
        tip.width = tipDef.width;
        tip.height = tipDef.height;
        tip.radius = tipDef.radius;
        tip.weight = tipDef.weight;
        tip.label = tipDef.label;
        // With posX 20 and width 100 the centre is at 70; a posX of 0 or less centres the tip
        // horizontally in the view.
        tip.centerX = tipDef.posX > 0 ? tipDef.posX + tipDef.width / 2 : viewWidth / 2;
        // Bottom anchoring wins over top anchoring. With view height 800, bottomOffset 50 and tip
        // height 100, the centre is at 700. With neither flag set, the tip sits at 30% of the view
        // height.
        if (tipDef.bottomAnchored) {
            tip.centerY = viewHeight - tipDef.bottomOffset - tipDef.height / 2;
        } else if (tipDef.topAnchored) {
            tip.centerY = tipDef.topOffset + tipDef.height / 2;
        } else {
            tip.centerY = viewHeight * 0.3;
        }
        tip.index = tips.size();
        tips.add(tip);
        if (highlightListener != null) {
            highlightListener.showHighlight(tip.centerX, tip.centerY, tip.width, tip.height);
        }
    }

    public boolean canShowTip() {
        return true;
    }

    public void onTipCleared() {
    }

    // The finished flag makes this run only once, and later calls return at once. The current tip
    // is removed from the list so it can no longer be hit.
    public void cancel() {
        if (finished) return;
        finished = true;
        if (currentTip != null) {
            tips.remove(currentTip);
            currentTip = null;
        }
        if (highlightListener != null) {
            highlightListener.hide();
        }
        if (progressListener != null) {
            progressListener.onCancel();
        }
    }

    // Time advances only while RUNNING. The hooks run before the checks, so progress added in
    // onTick or onStep counts in this frame. Completion is tested before timeout, so a frame that
    // meets both finishes as completed.
    public void update(double deltaTime) {
        if (state != State.RUNNING) return;
        elapsed += deltaTime;
        stepTime += deltaTime;
        animation.update(elapsed, viewWidth);
        GuideConfig.StepProgress step = tipTimer.getStep();
        onTick(deltaTime, step);
        onStep(deltaTime);
        double accum = progressTimer.getValue();
        if (stepChecker.isComplete(accum, step)) {
            finish(true);
        } else if (stepChecker.isTimedOut(stepTime, step)) {
            finish(false);
        }
    }

    public void onTick(double deltaTime, GuideConfig.StepProgress stepDef) {
    }

    public void onStep(double deltaTime) {
    }

    // Handles only events with action code 0 while RUNNING. canCancel is captured before the loop
    // because cancel sets finished.
    public void handleTouch(TouchEvent event) {
        if (state != State.RUNNING) return;
        if (event.action != 0) return;
        boolean canCancel = !finished;
        // Walks from the newest tip back, so the last-added tip wins where tips overlap. At most
        // one tip is hit per event, and disabling it stops it being hit again.
        for (int i = tips.size() - 1; i >= 0; i--) {
            GuideTip tip = tips.get(i);
            if (!tip.enabled) continue;
            if (!canHitTip(tip)) continue;
            if (tip.contains(event.x, event.y)) {
                tip.enabled = false;
                progressTimer.add(tip.weight);
                tipsShown++;
                onTipHit(tip);
                break;
            }
        }
        // Runs whenever finished was false on entry, whether or not a tip was hit.
        if (canCancel) {
            cancel();
        }
    }

    public boolean canHitTip(GuideTip tip) {
        return true;
    }

    public void onMessage(String message) {
    }

    // Leaves finished untouched, so cancel can still fire later. The animation stops before the
    // listener hears the result.
    public void finish(boolean completed) {
        state = State.FINISHED;
        animation.stop();
        if (progressListener != null) {
            progressListener.onFinish(completed);
        }
    }
}
