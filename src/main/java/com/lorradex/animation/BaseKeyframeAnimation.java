package com.lorradex.animation;

import com.lorradex.value.Keyframe;
import com.lorradex.value.KeyframeValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An animated value over keyframes: the overall progress (0 to 1) picks the keyframe, and the value
 * comes from that keyframe at the progress within it; listeners hear of each change.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    public interface AnimationListener {
        void onValueChanged();
    }

    public final List<? extends Keyframe<K>> keyframes;
    public final List<AnimationListener> listeners = new ArrayList<>();
    public float progress;
    public KeyframeValueCallback<A> valueCallback;

    protected BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes == null ? Collections.<Keyframe<K>>emptyList() : keyframes;
    }

    public void setProgress(float progress) {
        float clamped = Math.max(0f, Math.min(progress, getEndProgress()));
        if (clamped == this.progress) {
            return;
        }
        this.progress = clamped;
        notifyUpdate();
    }

    public float getEndProgress() {
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).endProgress;
    }

    public void notifyUpdate() {
        for (AnimationListener listener : listeners) {
            listener.onValueChanged();
        }
    }

    public Keyframe<K> currentKeyframe() {
        for (Keyframe<K> keyframe : keyframes) {
            if (keyframe.containsProgress(progress)) {
                return keyframe;
            }
        }
        return keyframes.isEmpty() ? null : keyframes.get(keyframes.size() - 1);
    }

    /** The progress within the current keyframe (0 to 1). */
    public float currentProgress() {
        Keyframe<K> keyframe = currentKeyframe();
        if (keyframe == null || keyframe.endProgress <= keyframe.startProgress) {
            return 0f;
        }
        return (progress - keyframe.startProgress) / (keyframe.endProgress - keyframe.startProgress);
    }

    public A getValue() {
        return getValue(currentKeyframe(), currentProgress());
    }

    public abstract A getValue(Keyframe<K> keyframe, float rate);
}
