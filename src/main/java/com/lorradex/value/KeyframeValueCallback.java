package com.lorradex.value;

/** Gives the value of an animated property in place of the keyframes' own, from the keyframe's ends and the progress. */
public interface KeyframeValueCallback<A> {
    A getValue(float startFrame, float endFrame, A startValue, A endValue, float linearProgress,
               float interpolatedProgress, float overallProgress);
}
