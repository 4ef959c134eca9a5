/*
 * Builds one AdOverlay per item of an ad unit when AdPolicy enables the unit, and keeps every
 * effect it creates in effectViews so release can tear them all down. createEffect builds a single
 * EffectView for the unit's first item and hands it back unattached. Listener and context set at
 * construction are passed to each effect and cleared from it again on release.
 */
package com.lorradex.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdPolicy;
import com.lorradex.autotest.AdUnit;
import com.lorradex.request.AdRequest;
import com.lorradex.runtime.AdRuntime;
import com.lorradex.runtime.AdStateStore;
import com.lorradex.widget.AdOverlay;
import com.lorradex.widget.EffectBase;
import com.lorradex.widget.EffectView;

import java.util.ArrayList;
import java.util.List;

@Keep({0,1,1052,8})
public class EffectsOverlay {

    public final AdUnit model;
    public final AdRuntime runtime;
    // Owns every effect this overlay creates, whether from showEffects or createEffect.
    public final List<EffectBase> effectViews;
    public AdRequest listener;
    public Context context;

    public EffectsOverlay(AdUnit model, AdRuntime runtime) {
        this.model = model;
        this.runtime = runtime;
        this.effectViews = new ArrayList<>();
    }

    public EffectsOverlay(AdUnit model, AdRuntime runtime, AdRequest listener, Context context) {
        this(model, runtime);
        this.listener = listener;
        this.context = context;
    }

    public void showEffects(ViewGroup parent, View view) {
        // Tagged views are cleared before the enabled check, so a disabled unit still has old
        // effects_tag children removed.
        clearEffectTags(parent, view);

        if (!AdPolicy.isEnabled(model)) {
            return;
        }

        List<AdItem> items = AdPolicy.getItems(model);
        if (items == null || items.isEmpty()) {
            return;
        }

        // Null items are skipped. Each remaining item is recorded in AdStateStore before its
        // overlay is attached: type 0 goes to parent and any other type to view.
        for (AdItem it : items) {
            if (it != null) {
                AdStateStore.record(model, it);

                AdOverlay overlay = new AdOverlay(model, runtime, it);
                overlay.setListener(listener);
                overlay.setContext(context);

                boolean isImage = it.getType() == 0;
                View target = isImage ? parent : view;
                overlay.attach(parent, target);
                // Calling showEffects again appends new overlays; earlier entries stay until
                // release.
                effectViews.add(overlay);
            }
        }
    }

    // Returns null when the policy has no first item. The caller is responsible for attaching the
    // returned view.
    public EffectView createEffect() {
        AdItem item = AdPolicy.getFirst(model);
        if (item == null) return null;

        AdStateStore.record(model, item);

        EffectView effect = new EffectView(model, runtime, item);
        effect.setListener(listener);
        effect.setContext(context);
        effectViews.add(effect);
        return effect;
    }

    private void clearEffectTags(ViewGroup parent, View view) {
        removeEffectTags(parent);
        if (view instanceof ViewGroup) {
            removeEffectTags((ViewGroup) view);
        }
    }

    // Only direct children are inspected.
    private void removeEffectTags(ViewGroup parent) {
        if (parent == null) return;
        // walk backwards so removing a child does not skip the next one
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if ("effects_tag".equals(child.getTag())) {
                parent.removeView(child);
            }
        }
    }

    // Listener and context are cleared before each release, and the list is emptied, so a second
    // call does nothing.
    public void release() {
        for (EffectBase eff : effectViews) {
            if (eff != null) {
                eff.setListener(null);
                eff.setContext(null);
                eff.release();
            }
        }
        effectViews.clear();
    }
}
