/*
 * Abstract ad view over a View subtype that reports render type 1 and leaves rendering data to
 * subclasses.
 */
package com.lorradex.ads;

import android.view.View;

import com.lorradex.annotation.Keep;

@Keep({0, 1, 1064, 19})
public abstract class BaseAdView<T extends View> implements AdRenderer {

    @Override
    public int getRenderType() {
        return 1;
    }

    public abstract void render(AdRenderData data);
}
