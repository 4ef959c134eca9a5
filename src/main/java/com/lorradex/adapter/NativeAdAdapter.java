/*
 * NativeAdAdapter drives a native or splash ad held behind the inherited bridgeFunction. Outgoing
 * calls include show, activate, pause, resume, destroy, view registration, and queries for views,
 * offsets, labels, cover image, logo and state. Each builds a SparseArray request with
 * AdEventBuilder, applies it, and type-checks any answer. Most queries fall back to AdAdapterBase
 * when no bridge is attached. Incoming events arrive in call(id, obj, retType), which routes them
 * by ad style and render mode to touchHandler or mediaView, and also to the video, download, close
 * and state listeners, the splash interactionListener stored by showSplash, or requestHandler. It
 * also answers price, skip, countdown and interactivity queries. showSplash must run before splash
 * click, dismiss or error events can reach a listener.
 */
package com.lorradex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.context.AdContext;
import com.lorradex.convert.AdFunctionConverter;
import com.lorradex.error.AdErrorInfo;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.graphics.AdPlaceholderFactory;
import com.lorradex.image.AdImageInfo;
import com.lorradex.log.AdLogger;
import com.lorradex.request.AdRequestHandler;
import com.lorradex.result.AdResultConverter;
import com.lorradex.splash.SplashAdListener;
import com.lorradex.touch.AdTouchHandler;
import com.lorradex.view.AdDrawable;
import com.lorradex.view.AdImageUtil;
import com.lorradex.view.AdMediaView;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 广告适配器
 *
 */
@Keep({0, 1, 176, 21})
public class NativeAdAdapter extends AdAdapterBase {

    // Set by showSplash and read in call for splash error (8132), click (8185) and dismiss (8184)
    // events. It stays null until showSplash runs, so those events are dropped before then.
    public SplashAdListener interactionListener;

    // Handed this adapter and the string under key 8036 when event 8131 arrives. While it is null
    // that event is ignored and the payload is not read.
    public AdRequestHandler requestHandler;

    public NativeAdAdapter(AdContext ad, AdRequestHandler requestHandler) {
        super(ad);
        this.requestHandler = requestHandler;
    }


    @Override
    public Integer getStatusCode() {
        return fetchStatusCode(bridgeFunction);
    }

    @Override
    public void showSplash(Activity activity, SplashAdListener interactionListener) {
        // The listener is stored before the bridge check, so later splash events still reach it
        // even when no bridge is attached and no show request is sent.
        this.interactionListener = interactionListener;
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6085)
                    .returnType(Void.class)
                    .put(20033, activity)
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public void activate() {
        // The base activation always runs first; action 6083 follows only when a bridge exists.
        super.activate();
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6083)
                    .returnType(Void.class)
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public View getAdView() {
        // With a bridge, a non-View answer gives null; the base view is used only when there is no
        // bridge.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6081)
                    .returnType(View.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof View) {
                return (View) result;
            }
            return null;
        }
        return super.getAdView();
    }

    @Override
    public View getExtraView() {
        // Same pattern as getAdView but with action 6164 for the extra view.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6164)
                    .returnType(View.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof View) {
                return (View) result;
            }
            return null;
        }
        return super.getExtraView();
    }

    @Override
    public boolean isReady() {
        // Exceptions during the request fall back to the base answer. A null or non-Boolean bridge
        // answer counts as not ready.
        try {
            if (bridgeFunction != null) {
                SparseArray<Object> params = AdEventBuilder.create()
                        .action(8135)
                        .returnType(Boolean.class)
                        .build();
                Object result = bridgeFunction.apply(params);
                return result instanceof Boolean && (Boolean) result;
            }
        } catch (Exception ignored) {
        }
        return super.isReady();
    }

    @Override
    public String getInteractionLabel() {
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8147)
                    .returnType(String.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof String) {
                // Returns null, not the base label, when the bridge answers with anything but a
                // String.
                return result.toString();
            }
            return null;
        }
        return super.getInteractionLabel();
    }

    @Override
    public int getOffsetX() {
        // A non-Integer answer becomes 0; the base offset is used only without a bridge.
        // getOffsetY below follows the same rule with action 8162.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8161)
                    .returnType(Integer.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof Integer) {
                return (Integer) result;
            }
            return 0;
        }
        return super.getOffsetX();
    }

    @Override
    public int getOffsetY() {
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8162)
                    .returnType(Integer.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof Integer) {
                return (Integer) result;
            }
            return 0;
        }
        return super.getOffsetY();
    }

    @Override
    public String getLabelText() {
        // Unlike getInteractionLabel, a non-String answer here yields an empty string instead of
        // null.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8163)
                    .returnType(String.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof String) {
                return result.toString();
            }
            return "";
        }
        return super.getLabelText();
    }

    @Override
    public AdImageInfo getCoverImage() {
        // The bridge answers with a Map, and an AdImageInfo is built only when "imgUrl" is a
        // non-empty String. In every other case, including no bridge, a non-Map answer or a
        // missing URL, the base cover image is returned. Example: {imgUrl="a.jpg", width=640,
        // height="360"} gives width 640 and height 0, because the height is a String rather than
        // an Integer.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8269)
                    .returnType(Map.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof Map) {
                Object imgUrlObj = ((Map) result).get("imgUrl");
                Object widthObj = ((Map) result).get("width");
                Object heightObj = ((Map) result).get("height");
                Object isValidObj = ((Map) result).get("valid");
                Object durationObj = ((Map) result).get("duration");
                if (imgUrlObj instanceof String) {
                    String imgUrl = (String) imgUrlObj;
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The anonymous AdImageInfo keeps the raw map values and checks their
                        // types in each getter. A wrongly typed value therefore reads as 0, 0.0 or
                        // false instead of throwing.
                        return new AdImageInfo() {
                            @Override
                            public String getImageUrl() {
                                return imgUrl;
                            }

                            @Override
                            public int getWidth() {
                                return widthObj instanceof Integer ? (Integer) widthObj : 0;
                            }

                            @Override
                            public int getHeight() {
                                return heightObj instanceof Integer ? (Integer) heightObj : 0;
                            }

                            @Override
                            public boolean isValid() {
                                return isValidObj instanceof Boolean && (Boolean) isValidObj;
                            }

                            @Override
                            public double getDuration() {
                                // Only a Double counts here, so an Integer or Float duration in
                                // the map reads as 0.0.
                                return durationObj instanceof Double ? (Double) durationObj : 0.0;
                            }
                        };
                    }
                }
            }
        }
        return super.getCoverImage();
    }

    @Override
    public Bitmap getLogoBitmap() {
        // For network code "gdt" the result of AdPlaceholderFactory.getBitmap(2) is returned
        // before the bridge is consulted. TextUtils.equals is false for a null code.
        if (TextUtils.equals(getNetworkCode(), "gdt")) {
            return AdPlaceholderFactory.getBitmap(2);
        }
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8267)
                    .returnType(Bitmap.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof Bitmap) {
                return (Bitmap) result;
            }
            return null;
        }
        return super.getLogoBitmap();
    }

    @Override
    public double getLogoRatio() {
        // Only a Double answer is accepted; an Integer or Float from the bridge also yields 0.0.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8268)
                    .returnType(Double.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof Double) {
                return (Double) result;
            }
            return 0.0;
        }
        return super.getLogoRatio();
    }

    @Override
    public AdDrawable getLogoDrawable() {
        // The bridge answers with a java.util.function.Function, which AdFunctionConverter wraps
        // as an AdDrawable. There is no base-class fallback, so null is returned both without a
        // bridge and for any non-Function answer.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8320)
                    .returnType(Function.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof Function) {
                return AdFunctionConverter.fromFunction((Function) result);
            }
        }
        return null;
    }

    @Override
    public void resumeAd() {
        // Resume, pause and destroy are fire-and-forget: the bridge's return value is ignored, and
        // nothing happens when no bridge is attached.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8191)
                    .returnType(Void.class)
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public void pauseAd() {
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8192)
                    .returnType(Void.class)
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public void destroyAd() {
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(6093)
                    .returnType(Void.class)
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public int getAdState() {
        // A non-Integer answer gives state 0; the base state is used only without a bridge.
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8193)
                    .returnType(Integer.class)
                    .build();
            Object result = bridgeFunction.apply(params);
            if (result instanceof Integer) {
                return (Integer) result;
            }
            return 0;
        }
        return super.getAdState();
    }

    @Override
    public void registerViews(Activity activity,
                  ViewGroup adContainer,
                  List<View> onlyClickViews,
                  List<View> clickAndCreativeViews,
                  List<View> disLikeViews,
                  AdImageUtil downLoadDetailView,
                  List<View> creativeViews) {
        // The base registration runs first, then the same arguments are sent to the bridge through
        // reportAdViews.
        super.registerViews(activity,
                adContainer,
                onlyClickViews,
                clickAndCreativeViews,
                disLikeViews,
                downLoadDetailView,
                creativeViews);
        reportAdViews(activity,
                adContainer,
                onlyClickViews,
                clickAndCreativeViews,
                disLikeViews,
                downLoadDetailView,
                creativeViews);
    }

    // Sends the activity, container and view lists under keys 20033 and 8067 to 8070, plus
    // creativeViews under 8053. The detail view is converted with AdImageUtil.convert and sent
    // under 8071.
    private void reportAdViews(Activity activity,
                               ViewGroup adContainer,
                               List<View> onlyClickViews,
                               List<View> clickAndCreativeViews,
                               List<View> disLikeViews,
                               AdImageUtil downLoadDetailView,
                               List<View> creativeViews) {
        if (bridgeFunction != null) {
            SparseArray<Object> params = AdEventBuilder.create()
                    .action(8159)
                    .returnType(Void.class)
                    .put(20033, activity)
                    .put(8067, adContainer)
                    .put(8068, onlyClickViews)
                    .put(8069, clickAndCreativeViews)
                    .put(8070, disLikeViews)
                    .put(8071, AdImageUtil.convert(downLoadDetailView))
                    .put(8053, creativeViews)
                    .build();
            bridgeFunction.apply(params);
        }
    }

    @Override
    public <T> T call(int id, PluginValueSet obj, Class<T> retType) {
        // Show (8130), click (8113), render success (8133) and render failure (8134) route by ad
        // style. Style 5 with render mode 5 goes to touchHandler, style 5 with any other mode goes
        // to mediaView, and style 9 goes to touchHandler regardless of mode. Other styles are
        // ignored. For example, style 5 with mode 3 sends the show event to
        // mediaView.onAdShow(null).
        if (id == 8130) {
            if (getAdStyle() == 5) {
                if (getRenderMode() == 5) {
                    if (touchHandler != null) {
                        touchHandler.onAdShow(null);
                    }
                } else {
                    if (mediaView != null) {
                        mediaView.onAdShow(null);
                    }
                }
            } else if (getAdStyle() == 9) {
                if (touchHandler != null) {
                    touchHandler.onAdShow(null);
                }
            }
        } else if (id == 8113) {
            if (getAdStyle() == 5) {
                if (getRenderMode() == 5) {
                    if (touchHandler != null) {
                        touchHandler.onAdClick();
                    }
                } else {
                    if (mediaView != null) {
                        mediaView.onAdClick();
                    }
                }
            } else if (getAdStyle() == 9) {
                if (touchHandler != null) {
                    touchHandler.onAdClick();
                }
            }
        } else if (id == 8131) {
            if (requestHandler != null) {
                String extra = obj.stringValue(8036);
                requestHandler.handle(this, extra);
            }
        } else if (id == 8132) {
            // The slot id is logged whenever adSlot is set, even if no splash listener is
            // registered. The error code and message are forwarded with the third argument fixed
            // to false.
            if (adSlot != null)
                AdLogger.log(adSlot.getSlotId());
            if (interactionListener != null) {
                int errorCode = obj.intValue(8038);
                String errorMessage = obj.stringValue(8039);
                interactionListener.onSplashError(errorCode, errorMessage, false);
            }
        } else if (id == 8133) {
            float width = obj.floatValue(8040);
            float height = obj.floatValue(8041);
            if (getAdStyle() == 5) {
                if (getRenderMode() == 5) {
                    // Render results need the concrete AdTouchHandler or AdMediaView type. A
                    // handler of another type still receives show and click but gets no render
                    // callback.
                    if (touchHandler instanceof AdTouchHandler) {
                        ((AdTouchHandler) touchHandler).onRenderSuccess(width, height);
                    }
                } else {
                    if (mediaView instanceof AdMediaView) {
                        ((AdMediaView) mediaView).onRenderSuccess(width, height);
                    }
                }
            } else if (getAdStyle() == 9) {
                if (touchHandler instanceof AdTouchHandler) {
                    ((AdTouchHandler) touchHandler).onRenderSuccess(width, height);
                }
            }
        } else if (id == 8134) {
            // The code, message and view are read before the style check, so this event needs a
            // non-null obj even when no handler will be called.
            int errorCode = obj.intValue(8014);
            String errorMessage = obj.stringValue(8015);
            View view = obj.objectValue(8042, View.class);
            if (getAdStyle() == 5) {
                if (getRenderMode() == 5) {
                    if (touchHandler instanceof AdTouchHandler) {
                        ((AdTouchHandler) touchHandler).onRenderFail(view, errorMessage, errorCode);
                    }
                } else {
                    if (mediaView instanceof AdMediaView) {
                        ((AdMediaView) mediaView).onRenderFail(view, errorMessage, errorCode);
                    }
                }
            } else if (getAdStyle() == 9) {
                if (touchHandler instanceof AdTouchHandler) {
                    ((AdTouchHandler) touchHandler).onRenderFail(view, errorMessage, errorCode);
                }
            }
        } else if (id == 8140) {
            // Reads the same ad fields as the feed adapter's 8140 branch, plus the media type
            // under 8553, then applies them through the inherited setters.
            String adId = obj.stringValue(8045);
            String creativeId = obj.stringValue(8046);
            int interactionType = obj.intValue(8047);
            String title = obj.stringValue(8048);
            String description = obj.stringValue(8049);
            String actionText = obj.stringValue(8050);
            int imageWidth = obj.intValue(8051);
            int imageHeight = obj.intValue(8052);
            List imageList = obj.objectValue(8053, List.class);
            String iconUrl = obj.stringValue(8054);
            boolean expressAd = obj.booleanValue(8055);
            String source = obj.stringValue(8056);
            String packageName = obj.stringValue(8057);
            Object dislikeInfo = obj.objectValue(8036, Object.class);
            String imageUrl = obj.stringValue(8058);
            double price = obj.doubleValue(8016);
            boolean bidding = obj.booleanValue(8033);
            int imageMode = obj.intValue(8060);
            String appName = obj.stringValue(8061);
            String authorName = obj.stringValue(8061);
            long appSize = obj.longValue(8078);
            String versionName = obj.stringValue(8079);
            Map permissions = obj.objectValue(8427, Map.class);
            String privacyUrl = obj.stringValue(8080);
            String permissionUrl = obj.stringValue(8081);
            double score = obj.doubleValue(8082);
            int rating = obj.intValue(8059);
            String requestId = obj.stringValue(8551);
            String customData = obj.stringValue(8559);
            int mediaType = obj.intValue(8553);
            Map mediaExtra = obj.objectValue(8075, Map.class);
            Map extraInfo = obj.objectValue(8564, Map.class);

            setAdId(adId);
            setCreativeId(creativeId);
            setInteractionType(interactionType);
            setTitle(title);
            setDescription(description);
            setActionText(actionText);
            setImageWidth(imageWidth);
            setImageHeight(imageHeight);
            setImageList(imageList);
            setIconUrl(iconUrl);
            setExpressAd(expressAd);
            setSource(source);
            setPackageName(packageName);
            // The dislike payload is stored only when the network name equals "baidu"; a null name
            // compares as false.
            if (TextUtils.equals(getNetworkName(), "baidu")) {
                putExtra("baidu_dislike_info", dislikeInfo);
            }
            setImageUrl(imageUrl);
            setPrice(price);
            setBidding(bidding);
            setImageMode(imageMode);
            setAppName(appName);
            setAuthorName(authorName);
            setAppSize(appSize);
            setVersionName(versionName);
            setPermissions(permissions);
            setPrivacyUrl(privacyUrl);
            setPermissionUrl(permissionUrl);
            setScore(score);
            setRating(rating);
            setRequestId(requestId);
            setCustomData(customData);
            setMediaType(mediaType);
            setMediaExtra(mediaExtra);
            setExtraInfo(extraInfo);

        } else if (id == 8143) {
            // Answers a price query by boxing getPrice() as a Double. The cast to T is unchecked,
            // so retType must accept a Double.
            return (T) Double.valueOf(getPrice());
        } else if (id == 8145) {
            // Video lifecycle events are forwarded only when videoListener is set; otherwise they
            // are dropped.
            if (videoListener != null)
                videoListener.onVideoStart();
        } else if (id == 8146) {
            if (videoListener != null)
                videoListener.onVideoPause();
        } else if (id == 8118) {
            if (videoListener != null)
                videoListener.onVideoResume();
        } else if (id == 8117) {
            // The error code and message are read even when no video listener is set.
            int errorCode = obj.intValue(8014);
            String errorMessage = obj.stringValue(8015);
            if (videoListener != null) {
                videoListener.onVideoError(new AdErrorInfo(errorCode, errorMessage));
            }
        } else if (id == 8150) {
            if (videoListener != null)
                videoListener.onVideoComplete();
        } else if (id == 1025) {
            if (videoListener != null) {
                // Progress values are read only when a listener exists, and current comes before
                // total in the listener call.
                long current = obj.longValue(8072);
                long total = obj.longValue(8073);
                videoListener.onProgressUpdate(current, total);
            }
        } else if (id == 8152) {
            if (downloadListener != null)
                downloadListener.onIdle();
        } else if (id == 8153) {
            if (downloadListener != null)
                downloadListener.onDownloadStart();
        } else if (id == 8187) {
            if (downloadListener != null) {
                long totalBytes = obj.longValue(8062);
                long currentBytes = obj.longValue(8063);
                int durationTime = obj.intValue(8064);
                int videoPlayTime = obj.intValue(8065);
                // The last two arguments are always empty strings; only the byte counts and the
                // two int values come from the payload.
                downloadListener.onDownloadActive(totalBytes,
                        currentBytes,
                        durationTime,
                        videoPlayTime,
                        "",
                        "");
            }
        } else if (id == 8155) {
            if (downloadListener != null) {
                long totalBytes = obj.longValue(8062);
                String fileName = obj.stringValue(8066);
                String appName = obj.stringValue(8056);
                downloadListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        } else if (id == 8156) {
            if (downloadListener != null) {
                String fileName = obj.stringValue(8066);
                String appName = obj.stringValue(8056);
                downloadListener.onInstalled(fileName, appName);
            }
        } else if (id == 8157) {
            if (downloadListener != null) {
                long totalBytes = obj.longValue(8062);
                long currentBytes = obj.longValue(8063);
                String fileName = obj.stringValue(8066);
                String appName = obj.stringValue(8056);
                downloadListener.onDownloadFailed(totalBytes, currentBytes, fileName, appName);
            }
        } else if (id == 8158) {
            if (downloadListener != null) {
                long totalBytes = obj.longValue(8062);
                long currentBytes = obj.longValue(8063);
                String fileName = obj.stringValue(8066);
                String appName = obj.stringValue(8056);
                downloadListener.onDownloadPaused(totalBytes, currentBytes, fileName, appName);
            }
        } else if (id == 8160) {
            // Skip, countdown (6069) and interactivity (8196) queries return boxed values from the
            // inherited getters, cast unchecked to T.
            return (T) Boolean.valueOf(isSkippable());
        } else if (id == 6069) {
            return (T) Integer.valueOf(getCountdown());
        } else if (id == 8185) {

            // Splash click and dismiss reach the listener stored by showSplash, and are dropped
            // while it is null.
            if (interactionListener != null)
                interactionListener.onSplashClick();
        } else if (id == 8184) {

            if (interactionListener != null)
                interactionListener.onSplashDismiss();
        } else if (id == 8196) {
            return (T) Boolean.valueOf(isInteractive());
        } else if (id == 8197) {
            if (closeListener != null)
                closeListener.onClose();
        } else if (id == 8227) {
            // obj is null-checked here before the map under 8075 is passed to updateMediaExtra.
            if (obj != null) {
                updateMediaExtra(obj.objectValue(8075, Map.class));
            }
        } else if (id == 6107) {
            if (stateListener != null) {
                // The state value comes from key 20055 and is read only when a state listener is
                // registered.
                int action = obj.intValue(20055);
                stateListener.onStateChanged(action);
            }
        }
        // Events that do not return earlier, including unknown ids, get AdResultConverter's
        // default for retType rather than a bare null.
        return AdResultConverter.defaultValue(retType);
    }
}
