package com.lorradex.interact;

import android.content.Context;
import android.text.TextUtils;

import com.lorradex.ads.ActionDataProvider;
import com.lorradex.config.ExtraConfig;
import com.lorradex.config.WidgetConfig;
import com.lorradex.osr.DynamicBaseWidget;

/**
 * Picks the content of an InteractViewContainer by its interact type: the slide-up guides. A type
 * with no holder here gets none, and its container stays empty.
 */
public final class ContentFactory {
    private ContentFactory() {
    }

    public static ContentHolder create(Context context, DynamicBaseWidget widget, WidgetConfig config,
                                       ExtraConfig extraConfig, ActionDataProvider dataProvider) {
        String type = config.getInteractType();
        if (TextUtils.equals(type, "5") || TextUtils.equals(type, "12") || TextUtils.equals(type, "20")) {
            return new SlideUpHolder<>(context, widget, config);
        }
        if (TextUtils.equals(type, "0") || TextUtils.equals(type, "13")) {
            return new ClickSlideUpHolder(context, widget, config);
        }
        if (TextUtils.equals(type, "10")) {
            return new ClickSlideUp2Holder(context, widget, config);
        }
        return null;
    }
}
