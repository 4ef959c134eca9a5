/*
 * Contract for a transition: one animation that shows content and one that hides it.
 */
package com.velrilio.sdk.banner.animation;

import android.view.animation.Animation;

public interface Transition {

    Animation getInAnimation();
    Animation getOutAnimation();

}
