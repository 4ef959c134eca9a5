/*
 * VideoAdAdapter drives a video ad through the inherited bridgeFunction. showAd and
 * showAdWithActivity run the base display, then send the container, and the activity too, to the
 * bridge, while getInteractionLabel queries it with a base fallback. Bridge events come back
 * through call. There, show, dismiss, skip and click use the boolean under 20040 to choose between
 * videoController, when it is a VideoPlayerController, and adListener cast to AdCallback. Errors,
 * completion and activity lookups go to the callback alone. call returns null except for price
 * queries and activity lookups with a callback present.
 */
package com.lorradex.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.callback.AdCallback;
import com.lorradex.callback.AdInteractor;
import com.lorradex.context.AdContext;
import com.lorradex.error.AdErrorInfo;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.video.VideoPlayerController;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

/**
 * 广告适配器
 *
 */
@Keep({0, 1, 176, 144})
public class VideoAdAdapter extends AdAdapterBase {

    // Assigned from outside the class. It receives show, dismiss, skip and click events only when
    // they are flagged custom and it is a VideoPlayerController.
    public AdInteractor videoController;

    public VideoAdAdapter(AdContext ad) {
        super(ad);
    }

    @Override
    public Integer getStatusCode() {
        return fetchStatusCode(bridgeFunction);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        // The base display runs before the bridge request, and the container goes under key 20060.
        super.showAd(adContainer);
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6152)
                    .returnType(Void.class)
                    .put(20060, adContainer)
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public void showAdWithActivity(ViewGroup adContainer, Activity activity) {
        // Like showAd but sends action 6154 and adds the activity under 20033.
        super.showAdWithActivity(adContainer, activity);
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6154)
                    .returnType(Void.class)
                    .put(20060, adContainer)
                    .put(20033, activity)
                    .build();
            bridgeFunction.apply(params);
        }
    }


    @Override
    public String getInteractionLabel() {
        // With a bridge, a non-String answer gives null; the base label is used only without a
        // bridge.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8147)
                    .returnType(String.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof String) {
                return result.toString();
            }
            return null;
        }
        return super.getInteractionLabel();
    }
    @Override
    public <T> T call(int id, PluginValueSet obj, Class<T> retType) {
        // Returns the stored price, boxed as Double and cast unchecked to T. Event 8111 at the end
        // of this method sets that price.
        if (id == 8143) {
            return (T) Double.valueOf(getPrice());
        } else if (id == 1009) {
            // custom stays false for a null payload and for a missing 20040 entry, so such events
            // go to getCallback().
            boolean custom = false;
            if (obj != null)
                custom = obj.booleanValue(20040, false);
            if (custom) {
                if (videoController instanceof VideoPlayerController) {
                    ((VideoPlayerController) videoController).onAdShow();
                }
            } else {
                if (getCallback() != null) {
                    getCallback().onAdShow();
                }
            }
        } else if (id == 1017) {
            if (getCallback() != null) {
                // The defaults 0 and "" are kept when obj is null. Otherwise a missing code under
                // 8014 falls back to 0, and the message is taken as the payload gives it.
                int errorCode = 0;
                String errorMsg = "";
                if (obj != null) {
                    errorCode = obj.intValue(8014, 0);
                    errorMsg = obj.stringValue(8015);
                }
                getCallback().onAdError(new AdErrorInfo(errorCode, errorMsg));
            }
        } else if (id == 1011) {

            boolean custom = false;
            if (obj != null)
                custom = obj.booleanValue(20040, false);
            if (obj != null) {
                // read but not used
                obj.intValue(8552);
            }
            // Both paths report dismiss with the argument 2, just as skip below uses 1 on both
            // paths.
            if (custom) {
                if (videoController instanceof VideoPlayerController) {
                    ((VideoPlayerController) videoController)
                            .onAdDismiss(2);
                }
            } else {
                if (getCallback() != null) {
                    getCallback()
                            .onAdDismiss(2);
                }
            }
        } else if (id == 1019) {
            boolean custom = false;
            if (obj != null)
                custom = obj.booleanValue(20040, false);
            if (obj != null) {
                // read but not used
                obj.intValue(8552);
            }
            if (custom) {
                if (videoController instanceof VideoPlayerController) {
                    ((VideoPlayerController) videoController)
                            .onAdSkip(1);
                }
            } else {
                if (getCallback() != null) {
                    getCallback()
                            .onAdSkip(1);
                }
            }
        } else if (id == 1008) {
            boolean custom = false;
            if (obj != null)
                custom = obj.booleanValue(20040, false);
            if (custom) {
                if (videoController instanceof VideoPlayerController) {
                    ((VideoPlayerController) videoController)
                            .onAdClick();
                }
            } else {
                if (getCallback() != null) {
                    getCallback()
                            .onAdClick();
                }
            }
        } else if (id == 1074) {
            if (getCallback() != null) {
                // Returns the callback's activity, cast unchecked to T. With no callback the
                // branch falls through to null.
                return (T) getCallback().getActivity();
            }
        } else if (id == 1051) {
            if (getCallback() != null) {
            }
        } else if (id == 1052) {
            if (getCallback() != null) {
            }
        } else if (id == 6156) {
            if (getCallback() != null) {
                // Completion goes to the callback alone, with no custom routing to
                // videoController.
                getCallback().onAdComplete();
            }
        } else if (id == 8111) {
            // obj is read without a null check, so this event needs a payload. The price under
            // 8016 is what later 8143 queries return.
            setPrice(obj.doubleValue(8016));
        }
        // All branches other than 8143 and a served 1074 end here with null.
        return null;
    }

    // adListener must be an AdCallback or null, because callers only null-check the result before
    // using it.
    private AdCallback getCallback() {
        return (AdCallback) adListener;
    }
}
