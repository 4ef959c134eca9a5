package com.lorradex.ads;

import android.content.Context;
import android.view.View;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.component.BaseComponent;
import com.lorradex.event.EventManager;
import com.lorradex.template.TemplateRenderer;

/**
 * An ad drawn by the template engine: it asks the ad server for its placement's ad (or is handed
 * one by render) and shows it in the catalog template of the ad's type ("template_type").
 */
public class TemplateAdView extends BaseAdView<View> {
    public final Context context;
    public final String rit;
    public final int adType;
    public EventManager.Listener eventListener;
    public AdInfo ad;
    public BaseComponent root;

    public TemplateAdView(Context context, String rit, int adType) {
        this.context = context;
        this.rit = rit;
        this.adType = adType;
    }

    @Override
    public void startRender(final LogWorkerTask listener) {
        AdRequester.request(rit, adType, new AdRequester.Callback() {
            @Override
            public void onAd(AdData ad) {
                show(ad, listener);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onRenderFail(code, msg);
            }
        });
    }

    @Override
    public void render(AdRenderData data) {
        show(data.ad, null);
    }

    public void show(AdInfo ad, LogWorkerTask listener) {
        try {
            TemplateRenderer renderer = new TemplateRenderer(context, new MaterialMeta(ad.material));
            if (eventListener != null) {
                renderer.getEventManager().addListener(eventListener);
            }
            root = renderer.render(ad.material.optInt("template_type", adType));
            this.ad = ad;
            if (listener != null) {
                listener.onRenderSuccess(root.getView(), ad);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onRenderFail(-3, String.valueOf(e));
            }
        }
    }
}
