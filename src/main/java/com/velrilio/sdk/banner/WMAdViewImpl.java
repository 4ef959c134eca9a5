/*
 * Hosts banner ad views inside a transparent frame and tells the banner core when the shown ad
 * becomes visible or hidden. Lifecycle callbacks record attachment, window visibility, view
 * visibility and focus. A BannerTicker, handed this view as its Tickable, drives the repeated
 * tick() check, which compares those flags and flips canRefresh so that notifyVisibleChange fires
 * only on a change. The inner BannerAdImpl lazily fetches the IWMBannerAd from the host core,
 * registers this view as its transfer and refresh listener, and forwards load, filter and listener
 * settings to it. Results come back through the WMBannerTransferListener methods, which swap the
 * displayed view in showAdView, optionally with a push animation, and relay each event to the
 * public WMBannerAdListener.
 */
package com.velrilio.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.velrilio.sdk.WMAdFilter;
import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.animation.AnimationFactory;
import com.velrilio.sdk.banner.animation.Transition;
import com.velrilio.sdk.banner.animation.TransitionDirection;
import com.velrilio.sdk.banner.animation.TransitionType;
import com.velrilio.sdk.base.TBError;
import com.velrilio.sdk.base.WMAutoAdLoadListener;
import com.velrilio.sdk.base.WMBaseAd;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.common.util.ViewUtil;
import com.velrilio.sdk.core.api.ad.banner.IWMBannerAd;
import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;
import com.velrilio.sdk.host.Athena;
import com.velrilio.sdk.host.ICore;
import com.velrilio.sdk.mix.custom.IWMCustomMixedAdView;
import com.velrilio.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The type Banner view.
 */
public class WMAdViewImpl extends FrameLayout implements BannerTicker.Tickable, WMBannerTransferListener, WMBannerRefreshListener {

    /**
     * Log tag used by every LogFactory debug call in this file, including those inside the inner
     * BannerAdImpl.
     */
    public static final String TAG = "WMBannerView";

    /**
     * The Activity ref.
     */
    public WeakReference<Activity> activityRef;

    /**
     * The Ad delegate.
     */
    public BannerAdImpl adDelegate;

    /**
     * Window is visibility
     */
    public int windowVisibility = GONE;

    /**
     * view has visible
     */
    public int visibility = GONE;

    /**
     * window is focused
     */
    public boolean windowFocused;

    /**
     * banner view attach to window
     */
    public boolean attached;

    /**
     * Can refresh view visible
     */
    public boolean canRefresh;

    /**
     * The Ad view.
     */
    public View adView;

    /**
     * The Banner ad listener.
     */
    public WMBannerAdListener bannerAdListener;

    /**
     * The Auto animation.
     */
    public boolean autoAnimation;

    /**
     * The Banner ticker.
     */
    public BannerTicker bannerTicker;

    /**
     * Instantiates a new Banner view.
     *
     * @param context the context
     */
    public WMAdViewImpl(final Activity context) {
        this(context, null);
    }


    /**
     * Instantiates a new Banner view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public WMAdViewImpl(final Activity context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Banner view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public WMAdViewImpl(final Activity context, final AttributeSet attrs, final int defStyle) {
        // The Activity is held weakly so this view does not keep it alive; BannerAdImpl reads it
        // through activityRef when it first creates the banner adapter, and can get null once the
        // Activity has been collected.
        super(context, attrs, defStyle);
        this.activityRef = new WeakReference<>(context);
        // BannerAdImpl is an inner class, so it can reach this view's activityRef and
        // onAdLoadError directly.
        this.adDelegate = new BannerAdImpl();
        // Both listeners must be set before the first getBannerAd() call, because that call hands
        // them to the adapter only once, at the moment the adapter is created.
        adDelegate.setBannerTransferListener(this);
        adDelegate.setBannerRefreshListener(this);

        //背景设为透明、设置padding为0
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);

        //宽度和高度都包裹内容
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }


    /**
     * 是否可以刷新
     *
     * @return 当前是否处于可见可刷新状态
     */
    @Override
    public boolean isCanRefresh() {
        //需要满足以下条件：
        //被添加在界面上
        //窗口可见
        //View是可见的
        //窗口已获取焦点
        return canRefresh;
    }

    /**
     * Called by the banner core through WMBannerRefreshListener; it only restarts the visibility
     * ticker via setAutoScroll.
     */
    @Override
    public void checkVisibleStart() {
        setAutoScroll();
    }

    /**
     * Creates the ticker on first use; if one already exists it is stopped and restarted with this
     * view, so this view keeps a single ticker reference however often attach, window-visible, end
     * of temporary detach or checkVisibleStart call it.
     */
    public final void startTicker() {
        if (bannerTicker == null) {
            bannerTicker = new BannerTicker(this, 1000L);
        } else {
            bannerTicker.stop();
            bannerTicker.restart(this);
        }
    }

    /**
     * On attached to window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Focus is assumed on attach so the first checks can pass; onWindowFocusChanged overwrites
        // it whenever focus actually changes.
        windowFocused = true;
        //开始可见性检测，间隔1s
        startTicker();
    }

    /**
     * On detached from window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // attached is cleared first so that refreshVisibility sees isFullyVisible() as false and
        // reports the ad hidden before the ticker is stopped.
        attached = false;
        //刷新可见状态并停止检测
        refreshVisibility();
    }

    /**
     * On window focus changed.
     *
     * @param hasWindowFocus the has window focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only stored; the new value takes effect at the next tick() or refreshVisibility().
        windowFocused = hasWindowFocus;
    }

    /**
     * On visibility changed.
     *
     * @param changedView the changed view
     * @param visibility  the visibility
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Android also calls this when an ancestor's visibility changes, and the value stored is
        // that of changedView; it is only read later by isFullyVisible().
        this.visibility = visibility;
    }


    /**
     * On window visibility changed.
     *
     * @param visibility the visibility
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Stored before branching so the refreshVisibility() call in the else branch already sees
        // a non-VISIBLE window and reports the ad hidden.
        this.windowVisibility = visibility;
        //当前窗口可见
        if (visibility == VISIBLE) {
            //通过BannerTicker 检测可见性
            startTicker();
        } else {
            refreshVisibility();
        }
    }


    /**
     * On start temporary detach.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // attached stays true during a temporary detach, so this one-shot check may still report
        // the ad visible; the ticker is stopped until onFinishTemporaryDetach restarts it.
        refreshVisibility();
    }

    /**
     * On finish temporary detach.
     */
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

        //重新开始可见性检测
        startTicker();
    }

    /**
     * One-shot version of tick(): evaluates visibility once, sends at most one change notice, then
     * stops and drops the ticker so checks end until startTicker() builds a new one. Used on
     * detach, hidden window, temporary detach and disableAutoScroll.
     */
    public final void refreshVisibility() {
        if (ViewUtil.isVisible(this) && isFullyVisible()) {
            markVisible();
        } else {
            notifyAdHidden();
        }

        if (bannerTicker != null) {
            bannerTicker.stop();
            bannerTicker = null;
        }
    }

    /**
     * Edge-triggered: the hidden notice is sent only when canRefresh was true, so successive
     * hidden ticks report one hide. With no adView yet, the flag still drops to false without a
     * notice.
     */
    public final void notifyAdHidden() {
        if (canRefresh) {
            if (this.adDelegate != null && this.adView != null) {
                this.adDelegate.notifyVisibleChange(false, adView);
            }
        }
        canRefresh = false;
    }

    /**
     * Mirror of notifyAdHidden: notifies only on a false-to-true change, so ticks reading hidden,
     * visible, visible send exactly one visible notice.
     */
    public final void markVisible() {
        if (!canRefresh) {
            if (this.adDelegate != null && this.adView != null) {
                this.adDelegate.notifyVisibleChange(true, adView);
            }
        }
        canRefresh = true;
    }

    /**
     * All four flags must hold; windowVisibility and visibility start at GONE and attached and
     * windowFocused at false, so this stays false until the matching lifecycle callbacks have run.
     */
    public final boolean isFullyVisible() {
        return attached && windowVisibility == VISIBLE && visibility == VISIBLE && windowFocused;
    }

    /**
     * The type Banner ad.
     */
    public class BannerAdImpl extends WMBaseAd {
        /**
         * The Banner ad.
         */
        public IWMBannerAd bannerAd;
        /**
         * Held until the adapter is created and then handed to it in getBannerAd; in this file
         * both are the enclosing view.
         */
        public WMBannerTransferListener bannerTransferListener;
        public WMBannerRefreshListener bannerRefreshListener;

        /**
         * Gets banner ad.
         */
        public final IWMBannerAd getBannerAd() {
            // Lazily creates and wires the adapter. If the core or its banner is unavailable, null
            // is returned and the next call tries again; once an adapter exists, binding and
            // listener setup are not repeated, so later calls to the two listener setters do not
            // reach it.
            if (bannerAd == null) {
                ICore core = Athena.getInstance().getCore();
                if (core != null) {
                    bannerAd = core.getWMBanner();
                    if (bannerAd != null) {
                        bindAd(bannerAd);
                        bannerAd.setBannerAdListener(bannerTransferListener);
                        bannerAd.setBannerRefreshListener(bannerRefreshListener);
                        // activityRef.get() can be null if the Activity has been collected; it is
                        // passed on as is.
                        bannerAd.setActivity(activityRef.get());
                    }
                }
            }
            return bannerAd;
        }

        public void setBannerTransferListener(WMBannerTransferListener bannerTransferListener) {
            this.bannerTransferListener = bannerTransferListener;
        }

        public void setBannerRefreshListener(WMBannerRefreshListener bannerRefreshListener) {
            this.bannerRefreshListener = bannerRefreshListener;
        }

        /**
         * Load banner.
         *
         * @param adRequest the ad request
         */
        public void loadBanner(WindMillAdRequest adRequest) {
            // The slot is initialised first because both the adapter and the error path below read
            // adSlot.
            initAdSlot(adRequest);
            IWMBannerAd ad = getBannerAd();
            if (ad != null) {
                ad.setAdSlot(adSlot);
            }

            // Loading needs both an initialised SDK and an adapter; otherwise the failure is
            // reported synchronously through the enclosing view's onAdLoadError with
            // ERROR_TOBID_INIT, even when the SDK is initialised but no adapter exists.
            if (WindMillAd.sharedAds().isInit() && ad != null) {
                ad.loadAd();
            } else {
                WMAdViewImpl.this.onAdLoadError(TBError.ERROR_TOBID_INIT, adSlot.getPlacementId());
            }
        }

        /**
         * Check valid ad caches.
         */
        public List<AdInfo> checkValidAdCaches() {
            IWMBaseAd ad = getBannerAd();
            // Returns null, not an empty list, when no adapter is available.
            return ad != null ? ad.checkValidAdCaches() : null;
        }

        @Override
        public void destroy() {

            LogFactory.getLogger().d(TAG, () -> "BannerAd.destroy placementId=" + (adSlot != null ? adSlot.getPlacementId() : "null"));
            // Base teardown runs before the adapter itself is destroyed.
            super.destroy();

            IWMBaseAd ad = getBannerAd();
            if (ad != null) {
                ad.destroy();
            }
        }

        /**
         * Gets ad info.
         */
        public AdInfo getAdInfo() {
            // Reads the field directly instead of calling getBannerAd(), so asking for ad info
            // never creates the adapter; null until one exists.
            if (bannerAd != null) {
                return bannerAd.getAdInfo();
            }
            return null;
        }

        /**
         * Gets load fail messages.
         */
        public String getLoadFailMessages() {
            IWMBaseAd ad = getBannerAd();
            // An empty string, not null, is returned when there is no adapter.
            return ad != null ? ad.getLoadFailMessages() : "";
        }

        /**
         * Is ready boolean.
         */
        public boolean isReady() {
            IWMBannerAd ad = getBannerAd();
            // False when there is no adapter.
            return ad != null && ad.isReady();
        }

        /**
         * 设置渠道过滤列表
         */
        public void setActivityChannelFilterList(Set<Integer> channelIds) {
            LogFactory.getLogger().d(TAG, () -> "BannerAd.setActivityChannelFilterList channelIds=" + channelIds + ", placementId=" + (adSlot != null ? adSlot.getPlacementId() : "null"));
            // This and the setters below store their values in fields inherited from WMBaseAd;
            // none of them touches the adapter directly.
            this.activityChannelFilterList.setFilterIds(channelIds);
        }

        /**
         * Sets ad source status listener.
         *
         * @param wmAdSourceStatusListener the wm ad source status listener
         */
        public void setAdSourceStatusListener(WMAdSourceStatusListener wmAdSourceStatusListener) {
            LogFactory.getLogger().d(TAG, () -> "BannerAd.setAdSourceStatusListener listener=" + wmAdSourceStatusListener + ", placementId=" + (adSlot != null ? adSlot.getPlacementId() : "null"));
            this.adSourceStatusListener.setListener(wmAdSourceStatusListener);
        }

        /**
         * Sets auto ad load listener.
         *
         * @param autoAdLoadListener auto ad load listener
         */
        public void setAutoAdLoadListener(WMAutoAdLoadListener autoAdLoadListener) {
            LogFactory.getLogger().d(TAG, () -> "BannerAd.setAutoAdLoadListener mAutoAdLoadListener=" + autoAdLoadListener + ", placementId=" + (adSlot != null ? adSlot.getPlacementId() : "null"));
            this.autoLoadListener.setListener(autoAdLoadListener);
        }

        /**
         * 设置自定义的组合广告
         *
         * @param mixedAdView IWMCustomMixedAdView
         */
        public void setCustomMixedAdView(IWMCustomMixedAdView mixedAdView) {
            LogFactory.getLogger().d(TAG, () -> "setCustomMixedAdView mixedAdView=" + mixedAdView + ", placementId=" + (adSlot != null ? adSlot.getPlacementId() : "null"));
            this.customMixedAdView.setCustomMixAdView(mixedAdView);
        }

        /**
         * 媒体层自定义组
         */
        public void setCustomGroup(HashMap<String, String> customGroup) {
            LogFactory.getLogger().d(TAG, () -> "BannerAd.setCustomGroup customGroup=" + customGroup + ", placementId=" + (adSlot != null ? adSlot.getPlacementId() : "null"));
            this.customGroupModel.setCustomGroup(customGroup);
        }

        /**
         * Sets WMAdFilter.
         *
         * @param wmAdFilter the WMAdFilter
         */
        public void setFilter(WMAdFilter wmAdFilter) {
            LogFactory.getLogger().d(TAG, () -> "BannerAd.setFilter filter=" + wmAdFilter + ", placementId=" + (adSlot != null ? adSlot.getPlacementId() : "null"));
            this.filterModel.setFilter(wmAdFilter);
        }


        /**
         * These three adapter calls each trigger lazy creation; with no adapter the change is
         * dropped and the two checks below answer false.
         */
        public void notifyVisibleChange(boolean visibility, View adView) {
            final IWMBannerAd realBannerAdapter = getBannerAd();
            if (realBannerAdapter != null) {
                realBannerAdapter.visibleChange(visibility,adView);
            }
        }

        public boolean shouldHideView(final View v) {
            final IWMBannerAd realBannerAd = getBannerAd();
            if (realBannerAd != null) {
                return realBannerAd.needInVisible(v);
            }
            return false;
        }

        public boolean isAnimationDisabled(final View v) {
            final IWMBannerAd realBannerAdapter = getBannerAd();
            if (realBannerAdapter != null) {
                return realBannerAdapter.unableAnimation(v);
            }
            return false;
        }

    }

    @Override
    public void tick() {
        // Same test as refreshVisibility() but the ticker keeps running; markVisible and
        // notifyAdHidden turn repeated equal results into single change events.
        if (ViewUtil.isVisible(this) && isFullyVisible()) {
            markVisible();
        } else {
            notifyAdHidden();
        }
    }

    /**
     * On ad loadError
     *
     * @param error       error
     * @param placementId placement id
     */
    @Override
    public void onAdLoadError(final WindMillError error, final String placementId) {
        // Reached from the core and also directly from loadBanner when the SDK is not initialised
        // or no adapter exists.
        LogFactory.getLogger().d(TAG, () -> "onAdLoadError error=" + error + ", placementId=" + placementId);
        // Without a registered listener, this and the other relayed events are only logged.
        if (bannerAdListener != null) {
            bannerAdListener.onAdLoadError(error, placementId);
        }
    }

    /**
     * Sets auto animation.
     *
     * @param autoAnimation the auto animation
     */
    public void setAutoAnimation(boolean autoAnimation) {
        // Read only by showAdView for auto-refreshed ads; a first load is always shown without
        // animation.
        this.autoAnimation = autoAnimation;
    }

    /**
     * Sets auto scroll.
     */
    public void setAutoScroll() {
        // Only restarts the visibility ticker.
        startTicker();
    }


    /**
     * Disable auto scroll
     */
    public void disableAutoScroll() {
        // Evaluates visibility one last time and stops the ticker.
        refreshVisibility();
    }

    /**
     * Destroy
     */
    public void destroy() {
        // The ticker is stopped first so checks end before the delegate is destroyed; adView is
        // cleared last so no later notice refers to the removed view.
        if (bannerTicker != null) {
            bannerTicker.stop();
            bannerTicker = null;
        }

        if (this.adDelegate != null) {
            this.adDelegate.destroy();
        }
        removeAllViews();
        adView = null;
    }

    @Override
    public void onAdAutoRefreshFail(final WindMillError error, final String placementId) {
        LogFactory.getLogger().d(TAG, () -> "onAdAutoRefreshFail error=" + error + ", placementId=" + placementId);
        if (bannerAdListener != null) {
            bannerAdListener.onAdAutoRefreshFail(error, placementId);
        }
    }

    @Override
    public void onAdLoadSuccess(final View bannerView, final String placementId) {
        // First-load path: the view replaces the current one without animation and only then is
        // the listener told; a null view becomes a load error instead.
        LogFactory.getLogger().d(TAG, () -> "onAdLoadSuccess bannerView=" + bannerView + ", placementId=" + placementId);
        if (bannerView != null) {
            showAdView(bannerView, false);
            if (bannerAdListener != null) {
                bannerAdListener.onAdLoadSuccess(placementId);
            }
        } else {
            // A copy of ERROR_ADN_LOAD is tagged EMPTY_CALLBACK and has a suffix appended to its
            // message before being reported.
            final TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
            onAdLoadError(tbError, placementId);
        }
    }

    /**
     * 自动刷新后的广告回调
     */
    @Override
    public void onAdAutoRefreshed(final AdInfo adInfo, final View bannerView) {
        // Unlike onAdLoadSuccess, the listener is told before the view is swapped in, and the swap
        // may animate. A null view with adInfo becomes an auto-refresh failure for adInfo's
        // placement; if both are null nothing is reported.
        LogFactory.getLogger().d(TAG, () -> "onAdAutoRefreshed adInfo=" + adInfo + ", bannerView=" + bannerView);
        if (bannerView != null) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdAutoRefreshed(adInfo);
            }
            showAdView(bannerView, true);
        } else if (adInfo != null) {
            final TBError tbError = TBError.ERROR_ADN_LOAD.copy();
            tbError.setInternalCode(TBError.EMPTY_CALLBACK);
            tbError.setMessage(tbError.getMessage() + ": 加载回调的参数广告对象/列表为空");
            onAdAutoRefreshFail(tbError, adInfo.getPlacementId());
        }
    }

    /**
     * Swaps the displayed banner and keeps notices paired: a hidden notice for the outgoing view
     * and a visible notice for the incoming one, both only when the frame is currently visible.
     */
    public final void showAdView(final View view, final boolean isAutoAd) {
        //与当前展示的view相同则不处理
        if (adView == view) {
            // Returning early avoids re-adding the same view and sending a duplicate visible
            // notice.
            return;
        }
        // A View can have only one parent and addView throws if it already has one, so the new
        // view is first detached from wherever it was.
        if (view != null && view.getParent() != null) {
            ViewUtil.removeChildFromParent(view);
        }
        // canRefresh is set directly rather than through markVisible, so no transition notices are
        // sent here; the explicit calls below send them, gated by this value.
        canRefresh = ViewUtil.isVisible(this) && isFullyVisible();
        //根据是否开启动画决定展示方式

        if (isAutoAd && autoAnimation) {
            // Nothing shown yet, so the view is added without animation.
            if (getChildCount() == 0) {
                removeAllViews();
                addView(view);
            } else {
                if (adView != null) {
                    // The adapter can veto animation for this view; then the old view is either
                    // kept as a GONE child or all children are cleared, and the new view appears
                    // at once.
                    if (adDelegate.isAnimationDisabled(view)) {
                        if (adDelegate.shouldHideView(view)) {
                            adView.setVisibility(GONE);
                        } else {
                            removeAllViews();
                        }
                        addView(view);
                    } else {
                        // Push transition toward the right with 500 passed as its duration; the
                        // old view animates out while the new one animates in alongside it.
                        final Transition transition = AnimationFactory.create(TransitionType.PUSH, 500, TransitionDirection.RIGHT);
                        final Animation outAnimation = transition.getOutAnimation();
                        final Animation inAnimation = transition.getInAnimation();
                        //旧View退出动画结束后将其移除
                        final View oldAdView = adView;
                        // Removal is guarded by getParent, so it is harmless if both the animation
                        // listener and the delayed fallback run it.
                        Runnable clearOldViewRun = () -> {
                            if (oldAdView != null && oldAdView.getParent() != null) {
                                oldAdView.clearAnimation();
                                ViewUtil.removeChildFromParent(oldAdView);
                            }
                        };
                        outAnimation.setAnimationListener(new BannerAnimationListener(this,oldAdView,clearOldViewRun));
                        adView.startAnimation(outAnimation);
                        // Fallback removal 50 ms after the out animation's duration, e.g. at 550
                        // ms for a 500 ms animation, so the old view is removed even without an
                        // end callback.
                        adView.postDelayed(clearOldViewRun, outAnimation.getDuration() + 50);
                        addView(view);
                        view.startAnimation(inAnimation);
                    }

                    //notice old banner view gone
                    if (canRefresh && this.adDelegate != null) {
                        this.adDelegate.notifyVisibleChange(false, adView);
                    }

                } else {
                    // Children exist but none is tracked as adView, so they are cleared and the
                    // view added.
                    removeAllViews();
                    addView(view);
                }
            }
        } else {
            removeAllViews();
            addView(view);
            //notice old banner view gone
            if (canRefresh && adView != null && this.adDelegate != null) {
                this.adDelegate.notifyVisibleChange(false, adView);
            }
        }

        //如果在曝光期，则通知广告展示
        if (canRefresh && this.adDelegate != null) {
            // adView is updated only after this, so every notice above about the outgoing view
            // used the old reference.
            this.adDelegate.notifyVisibleChange(true, view);
        }
        //记录当前View的引用
        this.adView = view;

    }

    @Override
    public void onAdClicked(final AdInfo adInfo) {
        // Click, close and show events are forwarded unchanged to the public listener when one is
        // set.
        LogFactory.getLogger().d(TAG, () -> "onAdClicked adInfo=" + adInfo);
        if (bannerAdListener != null) {
            bannerAdListener.onAdClicked(adInfo);
        }
    }

    @Override
    public void onAdClosed(final AdInfo adInfo) {
        LogFactory.getLogger().d(TAG, () -> "onAdClosed adInfo=" + adInfo);
        if (bannerAdListener != null) {
            bannerAdListener.onAdClosed(adInfo);
        }
    }

    @Override
    public void onAdShown(final AdInfo adInfo) {
        LogFactory.getLogger().d(TAG, () -> "onAdShown adInfo=" + adInfo);
        if (bannerAdListener != null) {
            bannerAdListener.onAdShown(adInfo);
        }
    }

    /**
     * Load ad.
     *
     * @param adRequest the ad request
     */
    public void loadAd(WMBannerAdRequest adRequest) {
        this.adDelegate.loadBanner(adRequest);
    }


    /**
     * Is ready boolean.
     */
    public boolean isReady() {
        return this.adDelegate.isReady();
    }

    /**
     * Check valid ad caches.
     */
    public List<AdInfo> checkValidAdCaches() {
        return this.adDelegate.checkValidAdCaches();
    }

    /**
     * @return Ad info
     */
    public AdInfo getAdInfo() {
        // adDelegate is set in the constructor and never cleared in this file; only this getter
        // checks it for null.
        if (adDelegate != null) {
            return adDelegate.getAdInfo();
        }
        return null;
    }

    /**
     * Gets load fail messages.
     */
    public String getLoadFailMessages() {
        return this.adDelegate.getLoadFailMessages();
    }

    /**
     * Gets banner ad listener.
     *
     * @return the banner ad listener
     */
    public final WMBannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    /**
     * Sets banner ad listener.
     *
     * @param bannerAdListener the banner ad listener
     */
    public void setBannerAdListener(WMBannerAdListener bannerAdListener) {
        LogFactory.getLogger().d(TAG, () -> "setBannerAdListener listener=" + bannerAdListener);
        // Only the latest listener is kept; passing null stops relayed events.
        this.bannerAdListener = bannerAdListener;
    }

    /**
     * 设置渠道过滤列表
     *
     * @param channelIds channel ids
     */
    public void setActivityChannelFilterList(Set<Integer> channelIds) {
        // These setters forward to the delegate, which stores the values in its WMBaseAd fields.
        this.adDelegate.setActivityChannelFilterList(channelIds);
    }

    /**
     * Sets wm ad status listener.
     *
     * @param wmAdSourceStatusListener the wm ad source status listener
     */
    public void setAdSourceStatusListener(WMAdSourceStatusListener wmAdSourceStatusListener) {
        this.adDelegate.setAdSourceStatusListener(wmAdSourceStatusListener);
    }

    /**
     * Sets auto ad load listener.
     *
     * @param autoAdLoadListener the auto ad load listener
     */
    public void setAutoAdLoadListener(WMAutoAdLoadListener autoAdLoadListener) {
        this.adDelegate.setAutoAdLoadListener(autoAdLoadListener);
    }

    /**
     * 设置自定义的组合广告
     *
     * @param mixedAdView IWMCustomMixedAdView
     */
    public void setCustomMixedAdView(IWMCustomMixedAdView mixedAdView) {
        this.adDelegate.setCustomMixedAdView(mixedAdView);
    }

    /**
     * 媒体层自定义组
     */
    public void setCustomGroup(HashMap<String, String> customGroup) {
        this.adDelegate.setCustomGroup(customGroup);
    }

    /**
     * Sets WMAdFilter.
     *
     * @param wmAdFilter the WMAdFilter
     */
    public void setFilter(WMAdFilter wmAdFilter) {
        this.adDelegate.setFilter(wmAdFilter);
    }

}
