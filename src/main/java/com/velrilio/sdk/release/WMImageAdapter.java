/*
 * Exposes a Sigmob SigImage through the SDK's WMImage interface, delegating width, height and URL
 * to the wrapped image.
 */
package com.velrilio.sdk.release;

import com.sigmob.sdk.base.models.SigImage;
import com.velrilio.sdk.core.api.ad.feed.WMImage;

public class WMImageAdapter implements WMImage {
    final public SigImage image;
    final public WindNativeAdAdapter owner;
    public WMImageAdapter(WindNativeAdAdapter owner,SigImage image)
    {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }


    @Override
    public String getImageUrl() {
        return image.getImageUrl();
    }

    @Override
    public boolean isValid() {
        // Always reports valid, whatever the wrapped image's size or URL.
        return true;
    }
}
