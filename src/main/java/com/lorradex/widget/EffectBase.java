package com.lorradex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdUnit;
import com.lorradex.request.AdRequest;
import com.lorradex.runtime.AdRuntime;

/**
 * A layer shown over an ad for one of its materials: a frame tagged with its kind, added to the
 * target (or, when the target is no group, to the parent) on attach and taken off on release.
 */
public class EffectBase {
    public final AdUnit model;
    public final AdRuntime runtime;
    public AdItem item;
    public final String tag;
    public AdRequest listener;
    public Context context;
    public FrameLayout view;

    public EffectBase(AdUnit model, AdRuntime runtime, AdItem item, String tag) {
        this.model = model;
        this.runtime = runtime;
        this.item = item;
        this.tag = tag;
    }

    public void setListener(AdRequest listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void attach(ViewGroup parent, View target) {
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : parent;
        if (host == null) return;
        release();
        view = new FrameLayout(context != null ? context : host.getContext());
        view.setTag(tag);
        host.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
