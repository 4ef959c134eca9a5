/*
 * Chooses a video or splash overlay when built, from the ad unit's type, then picks material and
 * attaches the overlay to the host views on the view's thread. For cacheable units it registers
 * callbacks under the unit's key with both AdTracker and RecordStore. These callbacks stamp the
 * slot, and later the material id and type, onto assets passed to them. Video material comes from
 * the cache or the ad list when preloading, and from the unit's default otherwise. A preloaded
 * choice is then stored per slot in AdCache.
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
import com.lorradex.autotest.AdUnit;
import com.lorradex.autotest.AdUtils;
import com.lorradex.listener.HideListenerWrapper;
import com.lorradex.monitor.callback.ActionCallback;
import com.lorradex.request.AdRequest;
import com.lorradex.runtime.AdCache;
import com.lorradex.runtime.AdRuntime;
import com.lorradex.runtime.AdStateStore;
import com.lorradex.runtime.PlaybackCallback;
import com.lorradex.scene.SceneResolver;
import com.lorradex.stats.AdKeyUtils;
import com.lorradex.stats.AdTracker;
import com.lorradex.stats.RecordStore;
import com.lorradex.widget.SplashOverlay;
import com.lorradex.widget.VideoOverlay;

import java.util.List;

@Keep({0,1,1052,26})
public class AdViewController {

    public AdUnit model;
    public VideoOverlay videoOverlay;
    public SplashOverlay splashOverlay;
    public AdItem currentAd;

    public AdViewController(AdUnit model, AdRuntime runtime) {
        this.model = model;
        // Video is checked first, so a unit that matches both gets only videoOverlay. A unit that
        // matches neither leaves both overlays null, and show, notify and release do nothing for
        // it.
        if (AdUtils.isVideo(model)) {
            videoOverlay = new VideoOverlay(this.model, runtime);
        } else if (AdUtils.isSplash(this.model)) {
            splashOverlay = new SplashOverlay(this.model, runtime);
        }

        // The tracking kind is 1 for video units and 2 for the rest.
        if (model != null && AdUtils.isCacheable(model)) {
            AdTracker.track(model,
                    String.valueOf(SceneResolver.getSceneId(model)), SceneResolver.getSceneName(model),
                    AdUtils.isVideo(model) ? 1 : 2, AdKeyUtils.keyOf(model));

            final int slot = AdUtils.getSlot(this.model);
            // slot is captured now, and the same key is used for both stores, so every asset
            // delivered later for this key gets that slot.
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

    public AdViewController(AdUnit model, AdRuntime runtime, AdRequest listener, Context context) {
        this(model, runtime);
        // Listener and context reach only the video overlay; a splash overlay gets neither.
        if (videoOverlay != null) {
            videoOverlay.setListener(listener);
            videoOverlay.setContext(context);
        }
    }

    // Non-video units never set currentAd.
    public void loadAd() {
        if (!AdUtils.isVideo(model)) return;
        currentAd = fetchAd(AdUtils.isPreload(model));
        if (currentAd != null && videoOverlay != null) {
            videoOverlay.setAd(currentAd);
        }
    }

    // Without preload this returns the unit's default item. With preload it tries the cached item
    // first, then the first list entry, and returns null for an empty list. getAdList must not
    // return null here.
    private AdItem fetchAd(boolean preload) {
        if (!preload)
            return AdUtils.findDefault(model);

        AdItem cached = AdCache.getInstance().get(model);
        if (cached != null) return cached;

        List<AdItem> items = AdUtils.getAdList(model);
        return items.isEmpty() ? null : items.get(0);
    }

    public void showAd(final ViewGroup parent, final View view) {
        if (parent == null) return;

        // The work is posted to the parent's message queue, so it runs later on the thread that
        // owns the view and reads controller state at that time.
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Views tagged in an earlier show are removed before rendering again.
                removeEasyPlayTags(parent, view);
                if (AdUtils.isVideo(model)) {
                    renderAd(parent, view);
                } else if (AdUtils.isSplash(model)) {
                    renderEffects(parent, view);
                }
            }
        });
    }

    private void renderAd(ViewGroup parent, View view) {
        // Loads on demand when showAd runs before loadAd, or when the earlier load found nothing.
        if (currentAd == null) {
            loadAd();
        }
        if (currentAd == null) return;

        // Captured as a final local, so the callbacks keep writing this item even if currentAd
        // changes later.
        final AdItem item = currentAd;
        AdTracker.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
            @Override
            public void call(AdAsset asset) {
                if (asset instanceof AdAssetRenderer) {
                    AdAssetRenderer rv = (AdAssetRenderer) asset;
                    rv.materialId = item.getId();
                    rv.materialType = item.getType();
                }
            }
        });
        RecordStore.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
            @Override
            public void call(AdAsset asset) {
                if (asset instanceof AdVideoAsset) {
                    ((AdVideoAsset) asset).materialId = item.getId();
                }
            }
        });
        // The flush for this key comes after both material callbacks are registered.
        AdTracker.flush(AdKeyUtils.keyOf(model));
        AdStateStore.record(model, item);

        if (AdUtils.isPreload(model)) {
            cacheAd(item);
        }

        // Type 0 attaches to the parent; any other type attaches to view, which may be null.
        int assetType = item.getType();
        boolean isImage = assetType == 0;
        View target = isImage ? parent : view;
        if (videoOverlay != null) {
            videoOverlay.attach(parent, target);
        }
    }

    // The values are captured now, but the cache write is posted through videoOverlay and is
    // skipped entirely when there is no video overlay.
    private void cacheAd(AdItem item) {
        final String materialId = item.getId();
        final int slot = AdUtils.getSlot(model);
        if (videoOverlay != null) {
            videoOverlay.post(new Runnable() {
                @Override
                public void run() {
                    AdCache.getInstance().put(slot, materialId);
                }
            });
        }
    }

    // Mirrors renderAd for splash units, reading material from getSplashInfo with no loading or
    // caching step. Nothing is registered when info is null.
    private void renderEffects(ViewGroup parent, View view) {
        final AdUtils.AdInfo info = AdUtils.getSplashInfo(model);
        if (info == null) return;

        AdTracker.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
            @Override
            public void call(AdAsset asset) {
                if (asset instanceof AdAssetRenderer) {
                    AdAssetRenderer rv = (AdAssetRenderer) asset;
                    rv.materialId = info.getId();
                    rv.materialType = info.getType();
                }
            }
        });
        RecordStore.getInstance().register(AdKeyUtils.keyOf(model), new ActionCallback() {
            @Override
            public void call(AdAsset asset) {
                if (asset instanceof AdVideoAsset) {
                    ((AdVideoAsset) asset).materialId = info.getId();
                }
            }
        });
        AdTracker.flush(AdKeyUtils.keyOf(model));
        AdStateStore.record(model, info);

        int assetType = info.getType();
        boolean isImage = assetType == 0;
        View target = isImage ? parent : view;
        if (splashOverlay != null) {
            splashOverlay.attach(parent, target);
        }
    }

    // Only direct children of parent and view are checked; tagged views nested deeper stay.
    private void removeEasyPlayTags(ViewGroup parent, View view) {
        if (parent != null) {
            // walk backwards so removing a child does not skip the next one
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if ("easy_play_tag".equals(child.getTag())) {
                    parent.removeView(child);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if ("easy_play_tag".equals(child.getTag())) {
                    group.removeView(child);
                }
            }
        }
    }

    // Returns the active overlay's callback for the unit's type. Otherwise it returns a fresh
    // callback that ignores every event, so callers never receive null.
    public PlaybackCallback getAdListener() {
        if (AdUtils.isVideo(model) && videoOverlay != null) {
            return videoOverlay.getCallback();
        }
        if (AdUtils.isSplash(model) && splashOverlay != null) {
            return splashOverlay.getCallback();
        }
        return new PlaybackCallback() {
            @Override
            public void onStateChange(int state) {
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onFocusChanged(boolean gained) {
            }
            @Override
            public void onPause() {
            }
            @Override
            public void onResume() {
            }
            @Override
            public void onComplete() {
            }
            @Override
            public void onProgress(long current, long total) {
            }
            @Override
            public void onMute(boolean muted) {
            }
            @Override
            public void onSkip() {
            }
            @Override
            public void onReplay() {
            }
            @Override
            public void onClick() {
            }
            @Override
            public void onClose() {
            }
            @Override
            public void onAction(int type, long value) {
            }
        };
    }

    // Forwarded to whichever overlays exist; normally at most one does.
    public void notifyAction(HideListenerWrapper view, int source) {
        if (splashOverlay != null) {
            splashOverlay.notifyAction(view, source);
        }
        if (videoOverlay != null) {
            videoOverlay.notifyAction(view, source);
        }
    }

    // The overlay fields keep their references after release.
    public void release() {
        if (videoOverlay != null) videoOverlay.release();
        if (splashOverlay != null) splashOverlay.release();
    }
}
