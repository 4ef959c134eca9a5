// Part of the CSJ ad SDK stand-in: where the stand-in hands on to the SDK's own internals (com.lorradex): an ad is
// loaded by a loader chain from the ad server (/lorradex/ad), drawn by the template engine, and its events go on the
// SDK's event log, uploaded to /lorradex/applog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.ads.AdCache;
import com.lorradex.ads.AdCallback;
import com.lorradex.ads.AdInfo;
import com.lorradex.ads.AdLoadCallback;
import com.lorradex.ads.AdLoader;
import com.lorradex.ads.LoadMonitor;
import com.lorradex.ads.LoadSettings;
import com.lorradex.ads.LoaderChain;
import com.lorradex.ads.TemplateAdView;
import com.lorradex.ads.TimeoutAdLoader;
import com.lorradex.app.AppContext;
import com.lorradex.applog2.AppLogUploader;
import com.lorradex.event.EventCallback;
import com.lorradex.event.EventManager;
import com.lorradex.event.EventQueue;
import com.lorradex.executor.TaskExecutor;
import com.lorradex.model.AppInfo;
import com.lorradex.model.EventConfig;
import com.lorradex.remote.DeviceInfoApi;
import com.lorradex.remote.DeviceInfoProvider;
import com.lorradex.service.ServiceRegistry;
import com.lorradex.session.AdSession;
import com.lorradex.splash.SplashAdConfig;
import com.lorradex.splash.SplashAdContainer;
import com.lorradex.splash.SplashAdLoader;
import com.lorradex.splash.SplashLoadChain;
import com.lorradex.track.EventTracker;

import org.json.JSONObject;

import java.util.Collections;

final class AdEngine {
    /** Ad types of the template catalog: full-screen (splash, rewarded and full-screen video), banner and feed, draw. */
    static final int TYPE_FULL = 3;
    static final int TYPE_BANNER = 4;
    static final int TYPE_DRAW = 15;
    static final int TIMEOUT_MS = 10000;

    interface Loaded {
        void onLoaded(TemplateAdView view);

        void onError(int code, String message);
    }

    private AdEngine() {
    }

    static void init(Context context, String appId) {
        AppContext.init(context, appId);
    }

    /** Loads the slot's ad with a timeout; the view holds the drawn ad (root) when it has loaded. */
    static void load(Context context, AdSlot slot, int adType, EventManager.Listener events, Loaded loaded) {
        TemplateAdView view = new TemplateAdView(context, slot.getCodeId(), adType);
        view.eventListener = events;
        LoadSettings settings = new LoadSettings(TIMEOUT_MS, new LoadMonitor() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFailed(int code, String msg) {
            }
        });
        new LoaderChain(Collections.<AdLoader>singletonList(new TimeoutAdLoader(context, settings, new AdSession(view), null)),
                new AdLoadCallback() {
                    @Override
                    public void onAdLoaded(Object adView, AdInfo ad) {
                        loaded.onLoaded(view);
                    }

                    @Override
                    public void onAdFailed(int code) {
                        loaded.onError(code, "no ad for " + slot.getCodeId());
                    }
                }).start();
    }

    /** Puts the drawn ad over the activity's content; answers the view shown (null when the ad has none). */
    static View show(Activity activity, TemplateAdView ad) {
        View view = ad == null || ad.root == null ? null : ad.root.getView();
        if (view != null && activity != null && view.getParent() == null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        report("show", ad == null ? null : ad.rit);
        return view;
    }

    /** Takes the shown ad off the screen again. */
    static void close(View view, String rit) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        report("close", rit);
    }

    /** The template's taps, as the ad's click. */
    static EventManager.Listener clicks(String rit, Runnable onClick) {
        return event -> {
            if ("clickEvent".equals(event.type)) {
                report("click", rit);
                onClick.run();
            }
        };
    }

    /** Loads a splash ad into its own container (the SDK's splash frame), with the given timeout. */
    static SplashAdContainer loadSplash(Context context, AdSlot slot, int timeout, EventCallback events, AdCallback callback) {
        SplashAdContainer container = new SplashAdContainer(context, slot.getCodeId(), TYPE_FULL);
        SplashAdLoader loader = new SplashAdLoader(context, container, new AdCache(),
                new SplashAdConfig(slot.getCodeId(), TYPE_FULL, timeout > 0 ? timeout : TIMEOUT_MS), events);
        new SplashLoadChain(Collections.<AdLoader>singletonList(loader), callback).start();
        return container;
    }

    /** Puts the ad's event on the event log and uploads what the log holds. */
    static void report(String event, String rit) {
        try {
            EventTracker.getInstance().track(event, new JSONObject().put("rit", rit).put("tag", "csj"));
        } catch (org.json.JSONException ignored) {
        }
        TaskExecutor.execute(() -> uploader().send(EventQueue.drain()));
    }

    private static AppLogUploader uploader() {
        DeviceInfoApi app = new DeviceInfoApi() {
            @Override
            public AppInfo getAppInfo() {
                return new AppInfo(null, TTAdSdk.getAdManager().getSDKVersion());
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
        return new AppLogUploader(AppContext::getContext, null, app,
                (DeviceInfoProvider) ServiceRegistry.get("device_info_new"), new EventConfig(false, false));
    }
}
