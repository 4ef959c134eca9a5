/*
 * Attaches one OverlayLayer per item of an ad unit when AdListUtils enables the unit, and tracks
 * them for destroy. The constructor registers slot-stamping callbacks with AdTracker and
 * RecordStore under the unit's key, using tracking kind 3. Each showOverlays call registers
 * material callbacks based on the first item, flushes the key, then records and attaches every
 * non-null item.
 */
package com.lorradex.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.asset.AdAsset;
import com.lorradex.asset.AdAssetRenderer;
import com.lorradex.asset.AdVideoAsset;
import com.lorradex.autotest.AdItem;
import com.lorradex.autotest.AdListUtils;
import com.lorradex.autotest.AdUnit;
import com.lorradex.autotest.AdUtils;
import com.lorradex.monitor.callback.ActionCallback;
import com.lorradex.request.AdRequest;
import com.lorradex.runtime.AdRuntime;
import com.lorradex.runtime.AdStateStore;
import com.lorradex.scene.SceneResolver;
import com.lorradex.stats.AdKeyUtils;
import com.lorradex.stats.AdTracker;
import com.lorradex.stats.RecordStore;
import com.lorradex.widget.OverlayLayer;

import java.util.ArrayList;
import java.util.List;

@Keep({0,1,1052,5})
public class OverlayManager {

    public AdUnit model;
    public AdRuntime runtime;
    public AdRequest listener;
    public Context context;
    public List<OverlayLayer> overlays;

    public OverlayManager(AdUnit model, AdRuntime runtime) {
        this.model = model;
        this.runtime = runtime;
        this.overlays = new ArrayList<>();

        // Tracking kind 3 separates these overlays from the video (1) and other (2) kinds used
        // elsewhere, and the slot is captured for the callbacks.
        if (model != null && AdListUtils.isEnabled(model)) {
            AdTracker.track(model,
                    String.valueOf(SceneResolver.getSceneId(model)), SceneResolver.getSceneName(model),
                    3, AdKeyUtils.keyOf(model));

            final int slot = AdUtils.getSlot(this.model);
            AdTracker.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
                @Override
                public void call(AdAsset asset) {
                    if (asset instanceof AdAssetRenderer) {
                        ((AdAssetRenderer) asset).slotIndex = slot;
                    }
                }
            });
            RecordStore.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
                @Override
                public void call(AdAsset asset) {
                    if (asset instanceof AdVideoAsset) {
                        ((AdVideoAsset) asset).slotIndex = slot;
                    }
                }
            });
        }
    }

    public OverlayManager(AdUnit model, AdRuntime runtime, AdRequest listener, Context context) {
        this(model, runtime);
        this.listener = listener;
        this.context = context;
    }

    public void showOverlays(ViewGroup parent, final View view) {
        // Old overlay_tag children are removed even when the unit is disabled or has no items.
        removeOverlayTags(parent, view);

        if (!AdListUtils.isEnabled(model)) {
            return;
        }

        final List<AdItem> items = AdListUtils.getItems(model);
        if (items == null || items.isEmpty()) {
            return;
        }

        // Only the first item sets the material id and type. A null first item skips registration,
        // but the flush below still runs.
        if (items.get(0) != null) {
            AdTracker.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
                @Override
                public void call(AdAsset asset) {
                    if (asset instanceof AdAssetRenderer) {
                        AdAssetRenderer rv = (AdAssetRenderer) asset;
                        // The callbacks read items.get(0) from the captured list each time they
                        // fire.
                        rv.materialId = items.get(0).getId();
                        rv.materialType = items.get(0).getType();
                    }
                }
            });
            RecordStore.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
                @Override
                public void call(AdAsset asset) {
                    if (asset instanceof AdVideoAsset) {
                        ((AdVideoAsset) asset).materialId = items.get(0).getId();
                    }
                }
            });
        }
        AdTracker.flush(AdKeyUtils.keyOf(model));

        for (AdItem it : items) {
            if (it != null) {
                AdStateStore.record(model, it);

                OverlayLayer overlay = new OverlayLayer(model, runtime, it);
                overlay.setListener(listener);
                overlay.setContext(context);

                // Type 0 attaches to parent; any other type attaches to view.
                boolean isImage = it.getType() == 0;
                View target = isImage ? parent : view;
                overlay.attach(parent, target);
                overlays.add(overlay);
            }
        }
    }

    private void removeOverlayTags(ViewGroup parent, View view) {
        if (parent != null) {
            // walk backwards so removing a child does not skip the next one
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if ("overlay_tag".equals(child.getTag())) {
                    parent.removeView(child);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if ("overlay_tag".equals(child.getTag())) {
                    group.removeView(child);
                }
            }
        }
    }

    // Clears each layer's listener and context before releasing it, then empties the list so
    // repeated calls are harmless.
    public void destroy() {
        for (OverlayLayer ov : overlays) {
            if (ov != null) {
                ov.setListener(null);
                ov.setContext(null);
                ov.release();
            }
        }
        overlays.clear();
    }
}
