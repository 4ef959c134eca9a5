/*
 * Holds one fixed value as a keyframe animation: progress is stored but nothing is interpolated,
 * and every read goes through the value callback with that value as both start and end.
 */
package com.lorradex.animation;

import com.lorradex.annotation.Keep;
import com.lorradex.value.Keyframe;
import com.lorradex.value.KeyframeValueCallback;

/**
 * 静态值的帧动画包装。
 *
 * <p>不做插值，{@link #getValue()} 对 {@link KeyframeValueCallback} 传入相同的起止值。
 *
 * @param <K> Keyframe 原始数据类型
 * @param <A> 最终取值类型
 */
@Keep(value = {0, 1, 893, 515})
public class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

    public A value;

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public float getEndProgress() {
        return 1.0f;
    }

    // Skips notification until a callback is set, since getValue() calls the callback directly.
    @Override
    public void notifyUpdate() {
        if (valueCallback != null) {
            super.notifyUpdate();
        }
    }

    @Override
    public A getValue() {
        return this.valueCallback.getValue(
                0.0f, 0.0f, value, value, currentProgress(), currentProgress(), currentProgress());
    }

    // The keyframe and rate are ignored; the result depends only on the value field.
    @Override
    public A getValue(Keyframe<K> keyframe, float rate) {
        return getValue();
    }

    protected StaticKeyframeAnimation() {
        super(null);
    }
}
