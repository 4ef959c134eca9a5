/*
 * Shows a full-screen overlay panel, added through WindowManager, with a home page, a welfare page
 * (coupon center or my coupons, gifts, rebates), a service page and message, setting and
 * rebate-detail subpages. show() adds a dimmed root window, builds nav and content containers for
 * the current orientation, and requests panel data through the provider; provider callbacks store
 * results in the shared data object and re-render whichever page is current. Page and tab indices,
 * paging counters and saved scroll offsets are kept in fields, so a rotation or resize can rebuild
 * the views and redraw the same state. Window height subtracts a bottom system-bar inset taken
 * from window metrics, root insets or display metrics, tried in that order. dismiss() removes the
 * window, drops view references and can show the float icon again.
 */
package com.dalvadex.attracttraffic.floatview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dianhunv2.DHPlatform2dianhunv2;
import com.dh.server.DHUrl;
import com.dalvadex.attracttraffic.DHAttractTraffic;
import com.dalvadex.attracttraffic.floatview.dialog.LogoutDialog;
import com.dalvadex.attracttraffic.floatview.page.LoadingPageBuilder;
import com.dalvadex.attracttraffic.floatview.page.MyPageBuilder;
import com.dalvadex.attracttraffic.floatview.page.ServicePageBuilder;
import com.dalvadex.attracttraffic.floatview.page.SubPageBuilder;
import com.dalvadex.attracttraffic.floatview.page.WelfarePageBuilder;
import com.dalvadex.attracttraffic.floatview.ui.FloatPanelUi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the page and action callbacks used by the page builders, which receive this
 * controller in the constructor. Page indices in currentPage are 0 home, 1 welfare, 2 service, 3
 * message, 4 setting and 5 rebate detail; welfare tabs are 0 coupons, 1 gifts and 2 rebates.
 */
public class FloatPanelController implements FloatPanelActions {
    private static final String LOG_TAG = "DHFloatPanel";
    private static final String PREFS_NAME = "dh_attract_traffic_float_panel";
    /**
     * Preference key holding a sticky unread-message flag; it survives panel dismissal and is
     * cleared only when the message page is opened.
     */
    private static final String KEY_HAS_UNREAD_MESSAGE = "dh_attract_traffic_float_has_unread_message";
    /**
     * Index of the first page requested from every paged list, and also the home page index used
     * by showLoading and renderNav.
     */
    static final int PAGE_FIRST = 0;
    /**
     * A page returning at least this many items is taken to mean another page may follow; fewer
     * items end paging for that list.
     */
    static final int PAGE_SIZE = 10;

    private final Activity activity;
    private final SDKFloatView floatWindow;
    private final FloatPanelDataProvider provider;
    private final WindowManager windowManager;
    private final FloatPanelUi ui;
    private final MyPageBuilder myPageBuilder;
    private final WelfarePageBuilder welfarePageBuilder;
    private final ServicePageBuilder servicePageBuilder;
    private final SubPageBuilder subPageBuilder;
    private final LoadingPageBuilder loadingPageBuilder;
    private final LogoutDialog logoutDialog;

    /**
     * View fields below exist only while the panel is showing; dismiss() sets them to null, and
     * canRenderPanel checks them before any callback draws.
     */
    private FrameLayout rootView;
    private LinearLayout panelView;
    private LinearLayout contentView;
    private LinearLayout navView;
    private WindowManager.LayoutParams windowParams;
    /**
     * Shared data for every page; welfare list callbacks replace its list fields in place, and a
     * home refresh overwrites only its header fields.
     */
    private FloatPanelData data;
    /**
     * Empty until requestData fills it; the receive and paged list requests reuse this same URL.
     */
    private String requestUrl="";
    private boolean isShowing;
    private boolean landscape;
    /**
     * Last screen width and usable height the panel was built for; handlePanelSizeChanged compares
     * fresh values against these to decide whether to rebuild.
     */
    private int lastScreenWidth;
    private int lastAvailableHeight;
    /**
     * Left margin given to the landscape panel by createPanelLayoutParams; compared on each size
     * check so a cutout moving sides triggers a rebuild.
     */
    private int panelSafeLeftInset;
    private int currentPage = 0;
    /**
     * Rebate shown on page 5, kept so a rebuild after rotation can reopen the same detail.
     */
    private FloatPanelData.Rebate currentRebateDetail;
    private int currentWelfareTab = 0;
    /**
     * Chooses, within welfare tab 0, between the user's coupons (true) and the coupon center
     * (false).
     */
    private boolean showMyCoupons;
    /**
     * The *Loaded flags mark a list whose first page is in data, so revisiting a tab renders from
     * memory instead of requesting again.
     */
    private boolean couponCenterLoaded;
    /**
     * Set once the coupon center has loaded successfully at least once; a later failed load then
     * falls back to the list already held.
     */
    private boolean couponCenterHasCache;
    private boolean userCouponsLoaded;
    private boolean giftsLoaded;
    private boolean rebatesLoaded;
    /**
     * For each paged list, NextPage is the next page to request, HasMore is false once a page came
     * back with fewer than PAGE_SIZE items, LastPage is the page fetched most recently and
     * LastPageStart is the list index where that page's items begin.
     */
    private int userCouponsNextPage = 0;
    private int giftsNextPage = 0;
    private int rebatesNextPage = 0;
    private boolean userCouponsHasMore = true;
    private boolean giftsHasMore = true;
    private boolean rebatesHasMore = true;
    private int userCouponsLastPage = 0;
    private int giftsLastPage = 0;
    private int rebatesLastPage = 0;
    private int userCouponsLastPageStart = 0;
    /**
     * Gift items from the most recently fetched page, kept so a retry of that page can remove them
     * by value from the sorted list.
     */
    private List<FloatPanelData.Gift> giftsLastPageItems = new ArrayList<FloatPanelData.Gift>();
    private int rebatesLastPageStart = 0;
    /**
     * In-flight flags that stop a second load-more for the same list until the first callback
     * clears them; the welfare page also shows them as a loading-more state.
     */
    private boolean userCouponsLoadingMore;
    private boolean couponCenterRefreshing;
    private boolean giftsLoadingMore;
    private boolean rebatesLoadingMore;
    /**
     * State passed to the welfare page builder: 0 after content is ready, 1 while a first page
     * loads, 2 after a first-page load failed.
     */
    private int welfareListState = 0;
    /**
     * Tab and coupon mode of the welfare view currently on screen, used to file its scroll offset
     * under the right list before it is replaced.
     */
    private int renderedWelfareTab = 0;
    private boolean renderedShowMyCoupons;
    /**
     * Saved vertical scroll offsets, one per welfare list, restored when that list is drawn again.
     */
    private int couponCenterScrollY;
    private int userCouponsScrollY;
    private int giftsScrollY;
    private int rebatesScrollY;
    /**
     * Non-null only while registered with the activity, so registration and removal each happen
     * once per show.
     */
    private ComponentCallbacks configurationCallbacks;
    /**
     * True while the service page wants keyboard input; the window flags follow this value.
     */
    private boolean serviceInputFocusable;
    /**
     * Stops a second home refresh request from starting while one is pending.
     */
    private boolean homeRefreshing;

    /**
     * Builds the page builders up front; they live as long as the controller, while views are
     * built on each show(). The floatDisplay argument is not stored.
     */
    public FloatPanelController(Activity activity, FloatDisplay floatDisplay, SDKFloatView floatWindow, FloatPanelDataProvider provider) {
        this.activity = activity;
        this.floatWindow = floatWindow;
        // A null provider falls back to RealFloatPanelDataProvider.
        this.provider = provider == null ? new RealFloatPanelDataProvider() : provider;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.ui = new FloatPanelUi(activity);
        this.myPageBuilder = new MyPageBuilder(ui, this );
        this.welfarePageBuilder = new WelfarePageBuilder(ui, this );
        // The service page reports when its input wants focus, and the controller switches the
        // window's focus and keyboard flags to match.
        this.servicePageBuilder = new ServicePageBuilder(ui, new ServicePageBuilder.FocusModeCallback() {
            @Override
            public void onServiceInputFocusModeChanged(boolean focusable) {
                setServiceInputFocusable(focusable);
            }
        });
        this.subPageBuilder = new SubPageBuilder(ui, this , myPageBuilder   );
        this.loadingPageBuilder = new LoadingPageBuilder(ui);
        // Confirming logout closes the panel through the same path as a tap on the dimmed
        // backdrop, which also brings the float icon back.
        this.logoutDialog = new LogoutDialog(ui, new LogoutDialog.OnLogoutConfirmListener() {
            @Override
            public void onLogoutConfirm() {
                handleBlankClick();
            }
        });
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Creates and adds the overlay window, then starts the first data load. Calling it again while
     * showing, or once the activity is finishing, does nothing.
     */
    public void show() {
        if (isShowing || activity == null || activity.isFinishing()) {
            return;
        }
        isShowing = true;
        // Each show starts on the home page with no rebate detail; data from an earlier show is
        // kept until the new request replaces it.
        currentPage = 0;
        currentRebateDetail = null;
        rootView = new FrameLayout(activity);
        // Semi-transparent black backdrop that fills the window around the panel.
        rootView.setBackgroundColor(Color.parseColor("#66000000"));
        // Taps on the backdrop outside the panel close it; taps inside are consumed by the panel's
        // own click listener.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBlankClick();
            }
        });
        // Every layout pass rechecks the screen size, which is how resizes and multi-window
        // changes reach handlePanelSizeChanged.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                handlePanelSizeChanged();
            }
        });
        // Configuration changes are watched in addition to layout changes, because rotation may
        // not change the window's own layout bounds.
        registerConfigurationCallbacks();

        // The window spans the full screen width and the height above the bottom system bar; for
        // example a 1080x2400 screen with a 126 px bar gives a 1080x2274 window.
        int[] size = getRealScreenSize();
        int contentWidth = size[0];
        int refreshHeight = size[1];
        BottomInsetInfo bottomInset = resolveBottomSystemBarInset();
        // Clamped to 1 so a bar at least as tall as the screen never yields a zero or negative
        // window height.
        int availableHeight = Math.max(1, refreshHeight - bottomInset.value);
        // A square screen counts as portrait because the test is strictly greater.
        landscape = contentWidth > refreshHeight;
        logPanelLayout("show", contentWidth, refreshHeight, bottomInset, availableHeight, landscape);
        // Recorded before building so the first handlePanelSizeChanged call sees no change unless
        // the window really differs.
        lastScreenWidth = contentWidth;
        lastAvailableHeight = availableHeight;
        // Must run after landscape is set, since orientation decides the panel layout and
        // background.
        buildPanelView();

        rootView.addView(panelView, createPanelLayoutParams(contentWidth, availableHeight));

        // A panel window type positioned from the top-left corner with explicit pixel size, so the
        // window covers exactly the computed area.
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.width = contentWidth;
        windowParams.height = availableHeight;
        // Adds or clears focus flags according to serviceInputFocusable, which a previous show may
        // have left true.
        applyServiceInputFocusMode(windowParams);
        applyFullscreenWindowParams(windowParams);
        applyPanelSystemUiFlags(rootView);
        // All flags and params must be set before this call; later changes need updateViewLayout.
        windowManager.addView(rootView, windowParams);
        // Posted so the size is checked again after the window's first layout, when real insets
        // become available.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                handlePanelSizeChanged();
            }
        });
        // Last step: canRenderPanel inside requestData needs isShowing and all four views already
        // set.
        requestData();
    }

    /**
     * Removes the window and clears view state; showIcon chooses whether the float icon returns.
     * Calling it when not showing does nothing.
     */
    public void dismiss(boolean showIcon) {
        if (!isShowing) {
            return;
        }
        // Cleared first so provider callbacks that arrive during or after removal fail
        // canRenderPanel and draw nothing.
        isShowing = false;
        // Removal failures are logged and ignored so the cleanup below still runs.
        try {
            if (rootView != null) {
                windowManager.removeView(rootView);
            }
        } catch (Throwable t) {
            Log.e("Float panel dismiss failed:" + t.toString());
        }
        rootView = null;
        panelView = null;
        contentView = null;
        navView = null;
        windowParams = null;
        // Releases resources held by the service page, which is rebuilt on the next visit.
        servicePageBuilder.release();
        unregisterConfigurationCallbacks();
        currentRebateDetail = null;
        // Zeroed so the next show compares against fresh measurements rather than this session's.
        lastScreenWidth = 0;
        lastAvailableHeight = 0;
        panelSafeLeftInset = 0;
        // Showing the icon also sets the static flag that records the icon as visible.
        if (showIcon && floatWindow != null) {
            floatWindow.show();
            FloatDisplay.isShowFloatView = true;
        }
    }

    /**
     * Switches to home (0), welfare (1) or service (2), redraws the nav bar and replaces the
     * content view. Returning to home from another page starts a background refresh of the header
     * data.
     */
    @Override
    public void showMainPage(int page) {
        int lastPage = currentPage;
        currentPage = page;
        // Only the service page keeps keyboard focus; any other page turns it off so the game
        // window keeps input.
        if (page != 2) {
            setServiceInputFocusable(false);
        }
        renderNav();
        contentView.removeAllViews();
        FloatPanelData current = currentData();
        // The welfare nav item always opens tab 0 in coupon center mode.
        if (page == 1) {
            showWelfareCouponPage(false);
        } else if (page == 2) {
            contentView.addView(servicePageBuilder.build(), matchParentParams());
        } else {
            contentView.addView(myPageBuilder.build(current), matchParentParams());
            // When lastPage is already 0, as after the first load (showLoading sets it to 0), no
            // extra request is made.
            if (lastPage != 0) {
                refreshHomeData();
            }
        }
    }

    /**
     * Opens a welfare tab; a tab whose last first-page load failed (state 2) is loaded again
     * instead of served from memory.
     */
    @Override
    public void showWelfarePage(int tab) {
        setServiceInputFocusable(false);
        boolean forceReload = welfareListState == 2;
        currentWelfareTab = tab;
        currentPage = 1;
        if (tab == 0) {
            showWelfareCouponPageInternal(false, forceReload);
        } else if (tab == 1) {
            // Gift tab clicks are reported before loading.
            DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_GIFT", "401", DHLogJson.Json().log("").toJson());
            ensureGiftsLoaded(forceReload);
        } else if (tab == 2) {
            ensureRebatesLoaded(forceReload);
        }
    }

    /**
     * Selects coupon center (false) or my coupons (true) inside welfare tab 0.
     */
    @Override
    public void showWelfareCouponPage(boolean coupon) {
        setServiceInputFocusable(false);
        showWelfareCouponPageInternal(coupon, welfareListState == 2);
    }

    /**
     * Shared by both coupon entry points; it sets the tab and page before loading so the render
     * calls inside the load methods pass their page check.
     */
    private void showWelfareCouponPageInternal(boolean coupon, boolean forceReload) {
        currentWelfareTab = 0;
        currentPage = 1;
        showMyCoupons = coupon;
        if (coupon) {
            ensureUserCouponsLoaded(forceReload);
        } else {
            ensureCouponCenterLoaded(forceReload);
        }
    }

    /**
     * Called when the welfare list reaches its end; does nothing unless the welfare page is
     * showing, and dispatches by the current tab and coupon mode.
     */
    @Override
    public void loadMoreWelfareData() {
        if (currentPage != 1) {
            return;
        }
        if (currentWelfareTab == 0) {
            if (showMyCoupons) {
                loadMoreUserCoupons();
            } else {
                // The coupon center is requested only at PAGE_FIRST, so reaching its end reloads
                // that one page instead of fetching a next one.
                refreshCouponCenter();
            }
        } else if (currentWelfareTab == 1) {
            loadMoreGifts();
        } else if (currentWelfareTab == 2) {
            loadMoreRebates();
        }
    }

    /**
     * Opening messages clears the unread flag both in preferences and in memory, then shows the
     * message page full height with the nav bar hidden.
     */
    @Override
    public void showMessagePage() {
        setServiceInputFocusable(false);
        clearUnreadMessageFlag();
        currentPage = 3;
        navView.setVisibility(View.GONE);
        contentView.removeAllViews();
        contentView.addView(subPageBuilder.buildMessagePage(currentData(), landscape), matchParentParams());
    }

    /**
     * Setting page, drawn full height with the nav bar hidden like the message page.
     */
    @Override
    public void showSettingPage() {
        setServiceInputFocusable(false);
        currentPage = 4;
        navView.setVisibility(View.GONE);
        contentView.removeAllViews();
        contentView.addView(subPageBuilder.buildSettingPage(currentData(), landscape), matchParentParams());
    }

    /**
     * Page 5 keeps the nav bar visible and highlights the welfare item, because renderNav treats
     * page 5 as part of welfare.
     */
    @Override
    public void showRebateDetail(FloatPanelData.Rebate rebate) {
        setServiceInputFocusable(false);
        currentPage = 5;
        currentRebateDetail = rebate;
        renderNav();
        contentView.removeAllViews();
        DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_REBATE_DETAIL", "401", DHLogJson.Json().log("").toJson());
        contentView.addView(subPageBuilder.buildRebateDetailPage(rebate, landscape), matchParentParams());
    }

    /**
     * The logout dialog is shown over rootView, so it needs the panel to be showing.
     */
    @Override
    public void showLogoutDialog() {
        logoutDialog.show(rootView);
    }

    /**
     * Opens the target app, or a platform download prompt when the configured package is empty or
     * not installed. A deep link carrying the device id is built; a banner's jump URL wins over
     * its jump nav, and without a banner the scene picks a sign-in, wallet or card URL from the
     * config. With no extra action, or if the deep link cannot start, the app's launcher intent is
     * used.
     */
    @Override
    public void openTargetFeature(String scene, FloatBannerConfig bannerConfig) {
        // The config may be null, in which case the package name is empty and the download prompt
        // is shown.
        FloatConfig config = FloatDisplay.getFloatConfig();
        String packageName = config == null ? "" : config.packageName;
        android.util.Log.d("DHUnion", "打开目标app:" + packageName);
        if (TextUtils.isEmpty(packageName) || !DHAttractTraffic.isTargetInstalled(activity, packageName)) {
            DHPlatform2dianhunv2.getInstance().judgeNeedShowAttractTrafficDownload(activity, scene);
            return;
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme("shandianwanjs")
                .authority("splash")
                .path("/openwith");
        builder.appendQueryParameter("dhDeviceId", FloatDisplay.dhDeviceId);
        boolean hasExtraAction = false;
        // Tracks whether any sdkAction parameter was added; without one the deep link carries only
        // the device id and the launch intent is used instead.
        if(bannerConfig!=null){
            if(!TextUtils.isEmpty(bannerConfig.jumpUrl)){
                builder.appendQueryParameter("sdkAction", FloatAction.TYPE_OPENURL)
                        .appendQueryParameter("url", bannerConfig.jumpUrl);
                hasExtraAction = true;
            }else if(!TextUtils.isEmpty(bannerConfig.jumpNav)){
                builder.appendQueryParameter("sdkAction", FloatAction.TYPE_OPENNAV)
                        .appendQueryParameter("tab", bannerConfig.jumpNav);
                hasExtraAction = true;
            }
        }else{
            if(FloatAction.ACTION_SIGN.equals(scene)){
                //意思是点的是签到，会跳签到页
                if(!TextUtils.isEmpty(FloatDisplay.getFloatConfig().signInUrl)){
                    hasExtraAction = true;
                    builder.appendQueryParameter("sdkAction", FloatAction.TYPE_OPENURL)
                            .appendQueryParameter("url", FloatDisplay.getFloatConfig().signInUrl);
                }
            }
            else if(FloatAction.ACTION_WALLET.equals(scene)){
                //意思是点的是钱包，会跳钱包页
                if(!TextUtils.isEmpty(FloatDisplay.getFloatConfig().walletUrl)){
                    hasExtraAction = true;
                    builder.appendQueryParameter("sdkAction", FloatAction.TYPE_OPENURL)
                            .appendQueryParameter("url", FloatDisplay.getFloatConfig().walletUrl);
                }
            }
            else if(FloatAction.ACTION_SHANZHUAN.equals(scene)){
                //意思是点的是闪赚，会跳卡包页
                if(!TextUtils.isEmpty(FloatDisplay.getFloatConfig().saveCardUrl)){
                    hasExtraAction = true;
                    builder.appendQueryParameter("sdkAction", FloatAction.TYPE_OPENURL)
                            .appendQueryParameter("url", FloatDisplay.getFloatConfig().saveCardUrl);
                }
            }
        }
        // Plain launch for scenes with no matching URL and for banners with neither jump URL nor
        // jump nav.
        if (!hasExtraAction) {
            startTargetLaunchIntent(packageName);
            return;
        }
        // The deep link is limited to the target package so no other app can resolve it.
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(packageName);
        // NEW_TASK lets the target start in its own task; RESET_TASK_IF_NEEDED brings an existing
        // target task to its root state.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            activity.startActivity(intent);
        } catch (Throwable t) {
            Log.e("Float panel open target page failed:" + t.toString());
            // Any start failure, such as no activity handling the link, falls back to the launcher
            // intent.
            startTargetLaunchIntent(packageName);
        }
    }

    /**
     * Returns true only when a launcher intent exists for the package and starting it threw
     * nothing; empty names, missing launch intents and failures all return false.
     */
    private boolean startTargetLaunchIntent(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                return false;
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(launchIntent);
            return true;
        } catch (Throwable t) {
            Log.e("Float panel open target launch failed:" + t.toString());
            return false;
        }
    }

    /**
     * Puts text on the system clipboard as plain text; a missing clipboard service is ignored.
     */
    @Override
    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("dh_float", text));
        }
    }

    /**
     * Claims a gift after checking that the target app is installed. On success the gift is marked
     * received, any returned code is copied to the clipboard, and the gift list is reloaded from
     * its first page.
     */
    @Override
    public void receiveGift(final FloatPanelData.Gift gift) {
        // The click is reported before the null check, so a null gift still logs a click.
        DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_GET_GIFT", "401", DHLogJson.Json().log("").toJson());
        if (gift == null) {
            return;
        }
        Log.d("Float panel receive gift click,giftId=" + gift.giftId + ",requestUrlEmpty=" + TextUtils.isEmpty(requestUrl));
        if (!ensureTargetAppInstalled("悬浮窗领取礼包")) {
            Log.d("Float panel receive gift target app not installed");
            return;
        }
        // Provider callbacks may arrive off the UI thread, so both outcomes hop to it before
        // touching views or toasts.
        provider.receiveGift(activity, requestUrl, gift.giftId, new FloatPanelDataProvider.FloatPanelReceiveCallback() {
            @Override
            public void onSuccess(final String giftCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DHLogger.d("000000::SDK_CLIENT_SDW_GET_GIFT_SUC", "401", DHLogJson.Json().log("").toJson());
                        // Marked locally first; the forced reload below then replaces the list
                        // with the server's copy.
                        gift.rewardStatus = 1;
                        if (!TextUtils.isEmpty(giftCode)) {
                            gift.giftCode = giftCode;
                            copyText(giftCode);
                            Toast.makeText(activity, "领取成功,已复制礼包码", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "领取成功", Toast.LENGTH_SHORT).show();
                        }
                        // forceReload resets gift paging to the first page and sorts the fresh
                        // list by time.
                        ensureGiftsLoaded(true);
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                Log.e("Float panel receive gift failed:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DHLogger.e("000000::SDK_CLIENT_SDW_GET_GIFT_FAIL", "401", DHLogJson.Json().log(message).toJson());
                        // Server message is shown as is; an empty one shows a default failure
                        // text.
                        Toast.makeText(activity, receiveFailedToast(message), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Claims a coupon after the install check. On success the coupon is marked received, added to
     * the user's coupon list, and the coupon center is reloaded.
     */
    @Override
    public void receiveCoupon(final FloatPanelData.Coupon coupon) {
        DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_GET_COUPON", "401", DHLogJson.Json().log("").toJson());
        if (coupon == null) {
            return;
        }
        Log.d("Float panel receive coupon click,couponType=" + coupon.couponType + ",requestUrlEmpty=" + TextUtils.isEmpty(requestUrl));
        if (!ensureTargetAppInstalled("悬浮窗领取代金券")) {
            Log.d("Float panel receive coupon target app not installed");
            return;
        }
        provider.receiveCoupon(activity, requestUrl, coupon.couponType, new FloatPanelDataProvider.FloatPanelReceiveCallback() {
            @Override
            public void onSuccess(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DHLogger.d("000000::SDK_CLIENT_SDW_GET_COUPON_SUC", "401", DHLogJson.Json().log("").toJson());
                        // A status of 1 moves the coupon behind unclaimed ones in
                        // sortCouponCenter.
                        coupon.status = 1;
                        // Also marks my coupons as stale so the next visit to that list reloads it
                        // from the server.
                        syncReceivedCoupon(coupon);
                        Toast.makeText(activity, "领取成功", Toast.LENGTH_SHORT).show();
                        ensureCouponCenterLoaded(true);
                    }
                });
            }

            @Override
            public void onFailed(final String message) {
                Log.e("Float panel receive coupon failed:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DHLogger.e("000000::SDK_CLIENT_SDW_GET_COUPON_FAIL", "401", DHLogJson.Json().log(message).toJson());
                        Toast.makeText(activity, receiveFailedToast(message), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Empty or null messages map to a default failure text.
     */
    private String receiveFailedToast(String message) {
        return TextUtils.isEmpty(message) ? "领取失败" : message;
    }

    /**
     * Returns whether the configured target package is installed; when it is not, the platform
     * download prompt is shown with source as its scene and false is returned.
     */
    private boolean ensureTargetAppInstalled(String source) {
        FloatConfig config = FloatDisplay.getFloatConfig();
        String packageName = config == null ? "" : config.packageName;
        boolean installed = !TextUtils.isEmpty(packageName) && DHAttractTraffic.isTargetInstalled(activity, packageName);
        Log.d("Float panel check target app,packageName=" + packageName + ",installed=" + installed);
        if (installed) {
            return true;
        }
        DHPlatform2dianhunv2.getInstance().judgeNeedShowAttractTrafficDownload(activity, source);
        return false;
    }

    /**
     * Forwards to the activity's UI thread; with a null activity or runnable nothing runs.
     */
    private void runOnUiThread(Runnable runnable) {
        if (activity == null || runnable == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    private void handleBlankClick() {
        dismiss(true);
    }

    /**
     * Registers once with the activity; each configuration change queues a size recheck on
     * rootView.
     */
    private void registerConfigurationCallbacks() {
        if (configurationCallbacks != null) {
            return;
        }
        configurationCallbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (rootView != null) {
                    // Posted rather than run inline, so the check runs from rootView's message
                    // queue after the change is delivered; no check is queued once dismissal
                    // cleared rootView.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            handlePanelSizeChanged();
                        }
                    });
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        activity.registerComponentCallbacks(configurationCallbacks);
    }

    /**
     * Unregister failures are logged and the field is still cleared, so a later show registers a
     * new callback.
     */
    private void unregisterConfigurationCallbacks() {
        if (configurationCallbacks == null) {
            return;
        }
        try {
            activity.unregisterComponentCallbacks(configurationCallbacks);
        } catch (Throwable t) {
            Log.e("Float panel unregister callback failed:" + t.toString());
        }
        configurationCallbacks = null;
    }

    /**
     * Creates new panel, nav and content views for the current orientation and replaces the
     * fields; the caller adds panelView to rootView. Landscape puts a fixed-width nav column left
     * of the content, portrait puts a fixed-height nav bar under it.
     */
    private void buildPanelView() {
        panelView = new LinearLayout(activity);
        panelView.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The empty click listener consumes taps inside the panel so they do not fall through to
        // rootView, whose click handler dismisses the panel.
        panelView.setClickable(true);
        panelView.setBackgroundResource(ui.drawable(landscape ? "dh_attract_traffic_float_panel_bg_land" : "dh_attract_traffic_float_panel_bg"));
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        navView = new LinearLayout(activity);
        navView.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        navView.setGravity(Gravity.CENTER);
        navView.setBackgroundColor(Color.WHITE);
        if (landscape) {
            // Content takes the remaining width through weight 1 with a zero base width.
            panelView.addView(navView, new LinearLayout.LayoutParams(ui.dp(66), ViewGroup.LayoutParams.MATCH_PARENT));
            panelView.addView(contentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else {
            // Content takes the remaining height through weight 1; the nav bar is added after it,
            // so it sits at the bottom.
            panelView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            panelView.addView(navView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(62)));
        }
    }

    /**
     * Changes whether the window takes focus for keyboard input. Repeated calls with the same
     * value do nothing; before show() the value is only stored and applied when the window is
     * created.
     */
    private void setServiceInputFocusable(boolean focusable) {
        if (serviceInputFocusable == focusable) {
            return;
        }
        serviceInputFocusable = focusable;
        if (windowParams == null || rootView == null) {
            return;
        }
        // Updates the existing params in place and pushes them to the window, then re-applies
        // system UI flags on the root view.
        applyServiceInputFocusMode(windowParams);
        try {
            windowManager.updateViewLayout(rootView, windowParams);
            applyPanelSystemUiFlags(rootView);
        } catch (Throwable t) {
            Log.e("Float panel update input focus mode failed:" + t.toString());
        }
    }

    /**
     * Focusable mode clears NOT_FOCUSABLE and FULLSCREEN and asks for a visible keyboard with
     * resize; otherwise the window is unfocusable and fullscreen, and the keyboard does not resize
     * it.
     */
    private void applyServiceInputFocusMode(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        if (serviceInputFocusable) {
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else {
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        }
    }

    /**
     * Sizes the panel inside the window: landscape takes 60% of the width right of the left safe
     * inset at full height, portrait takes full width and 60% of the usable height at the bottom.
     * Example: landscape width 2400 with an 80 px cutout gives (2400 - 80) * 0.6 = 1392 px wide,
     * 80 px from the left.
     */
    private FrameLayout.LayoutParams createPanelLayoutParams(int refreshWidth, int availableHeight) {
        // Stored in the field as a side effect, so the next size check can detect a changed left
        // inset.
        panelSafeLeftInset = landscape ? getLeftSafeAreaInset() : 0;
        // Clamped to 1 so a very narrow screen never gives a zero or negative width.
        int panelWidth = landscape ? Math.max(1, (int) ((refreshWidth - panelSafeLeftInset) * 0.6f)) : ViewGroup.LayoutParams.MATCH_PARENT;
        // Portrait example: usable height 2274 gives a panel 1364 px tall, truncated toward zero.
        int panelHeight = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (availableHeight * 0.6f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(panelWidth, panelHeight);
        params.gravity = landscape ? (Gravity.LEFT | Gravity.TOP) : Gravity.BOTTOM;
        if (landscape) {
            params.leftMargin = panelSafeLeftInset;
        }
        return params;
    }

    /**
     * Rechecks screen size, usable height, orientation and left inset, resizes the window when its
     * params differ, and rebuilds the panel only when one of the four values changed. Runs from
     * layout changes, configuration changes and the post after show().
     */
    private void handlePanelSizeChanged() {
        // Ignored after dismissal, because posted runnables and layout callbacks can still arrive.
        if (!isShowing || rootView == null || windowParams == null) {
            return;
        }
        int[] size = getRealScreenSize();
        int refreshWidth = size[0];
        int refreshHeight = size[1];
        boolean refreshLandscape = refreshWidth > refreshHeight;
        BottomInsetInfo bottomInset = resolveBottomSystemBarInset();
        int availableHeight = Math.max(1, refreshHeight - bottomInset.value);
        int currentPanelSafeLeftInset = refreshLandscape ? getLeftSafeAreaInset() : 0;
        // Any of the four values differing from the last build counts as a change; an unchanged
        // reading returns early after the window resize check below.
        boolean sizeChanged = refreshLandscape != landscape
                || refreshWidth != lastScreenWidth
                || availableHeight != lastAvailableHeight
                || currentPanelSafeLeftInset != panelSafeLeftInset;
        if (sizeChanged) {
            logPanelLayout("layoutChanged", refreshWidth, refreshHeight, bottomInset, availableHeight, refreshLandscape);
        }
        // The window is resized independently of sizeChanged, so params that drifted from the
        // screen are corrected even when no rebuild follows.
        if (windowParams.width != refreshWidth || windowParams.height != availableHeight) {
            windowParams.width = refreshWidth;
            windowParams.height = availableHeight;
            try {
                windowManager.updateViewLayout(rootView, windowParams);
            } catch (Throwable t) {
                Log.e("Float panel update layout failed:" + t.toString());
            }
        }
        if (!sizeChanged) {
            return;
        }
        // Stored before the rebuild, so the layout pass triggered by the rebuild finds no change
        // and does not rebuild again.
        landscape = refreshLandscape;
        lastScreenWidth = refreshWidth;
        lastAvailableHeight = availableHeight;
        rebuildPanelView(refreshWidth, availableHeight);
    }

    /**
     * Replaces the panel view with a newly built one for the current orientation and redraws the
     * current page into the new content view; page state fields are left as they are.
     */
    private void rebuildPanelView(int refreshWidth, int availableHeight) {
        if (rootView == null) {
            return;
        }
        rootView.removeView(panelView);
        buildPanelView();
        rootView.addView(panelView, createPanelLayoutParams(refreshWidth, availableHeight));
        // Needed because the new contentView starts empty.
        renderCurrentPage();
    }

    /**
     * Redraws whichever page currentPage names into the current content view, using stored state
     * such as the rebate detail or welfare tab.
     */
    private void renderCurrentPage() {
        if (contentView == null) {
            return;
        }
        if (currentPage == 3) {
            showMessagePage();
        } else if (currentPage == 4) {
            showSettingPage();
        } else if (currentPage == 5) {
            // A page-5 state without a rebate falls back to the welfare page.
            if (currentRebateDetail == null) {
                showMainPage(1);
            } else {
                showRebateDetail(currentRebateDetail);
            }
        } else if (currentPage == 1) {
            renderWelfarePage();
        } else {
            showMainPage(currentPage);
        }
    }

    /**
     * Loads the whole panel from the server, showing a loading page first and an error page with
     * retry on failure. Results that arrive after dismissal are dropped.
     */
    private void requestData() {
        if (!canRenderPanel()) {
            return;
        }
        showLoading();
        // The URL is rebuilt on every full load and reused by later receive and list requests.
        requestUrl = DHUrl.queryUrl(activity, "floatView", null);
        provider.request(activity, requestUrl, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                if (!canRenderPanel()) {
                    return;
                }
                // A null result becomes an empty data object so pages never render from null.
                data = result == null ? new FloatPanelData() : result;
                // All welfare lists restart unloaded, because the new data object holds no welfare
                // pages yet.
                resetPageStates();
                syncUnreadMessageState(data);
                // showLoading set currentPage to 0, so showMainPage sees lastPage 0 and does not
                // start a second home request.
                showMainPage(PAGE_FIRST);
            }

            @Override
            public void onFailed(String message) {
                // On failure data becomes empty and the error page offers a retry that calls
                // requestData again.
                if (!canRenderPanel()) {
                    return;
                }
                data = new FloatPanelData();
                showLoadError();
            }
        });
    }

    /**
     * Refreshes home header data in the background and redraws the home page only if it is still
     * showing. Skipped while a refresh is pending or the activity is finishing.
     */
    private void refreshHomeData() {
        if (homeRefreshing || activity == null || activity.isFinishing()) {
            return;
        }
        // Needed when requestData has not yet set the URL in this controller's lifetime.
        if (TextUtils.isEmpty(requestUrl)) {
            requestUrl = DHUrl.queryUrl(activity, "floatView", null);
        }
        // Cleared in both callbacks, so a failed refresh never blocks later ones.
        homeRefreshing = true;
        provider.request(activity, requestUrl, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                homeRefreshing = false;
                if (result == null) {
                    return;
                }
                // Merging, instead of replacing data, keeps the welfare lists and paging state
                // already loaded.
                mergeHomeData(result);
                syncUnreadMessageState(data);
                // The merged values are kept even when the user has left home, and are shown on
                // the next home render.
                if (currentPage != PAGE_FIRST || contentView == null) {
                    return;
                }
                renderNav();
                contentView.removeAllViews();
                contentView.addView(myPageBuilder.build(currentData()), matchParentParams());
            }

            @Override
            public void onFailed(String message) {
                homeRefreshing = false;
            }
        });
    }

    /**
     * Copies account, coin, card, sign, gift count and message fields from homeData into data,
     * creating data if needed; welfare lists are untouched.
     */
    private void mergeHomeData(FloatPanelData homeData) {
        if (data == null) {
            data = new FloatPanelData();
        }
        data.account = homeData.account;
        data.avatar = homeData.avatar;
        data.nick = homeData.nick;
        data.pltCoin = homeData.pltCoin;
        data.pltCoinAll = homeData.pltCoinAll;
        data.pltCoinFree = homeData.pltCoinFree;
        data.cardCount = homeData.cardCount;
        data.signStatus = homeData.signStatus;
        data.giftCount = homeData.giftCount;
        data.msgReadStatus = homeData.msgReadStatus;
        // The message list is cleared and refilled in place, so code holding data.msg sees the new
        // contents.
        data.msg.clear();
        data.msg.addAll(homeData.msg);
    }

    /**
     * Shows the loading page full height with the nav bar hidden; currentPage is reset even when
     * the panel cannot render.
     */
    private void showLoading() {
        currentPage = PAGE_FIRST;
        if (!canRenderPanel()) {
            return;
        }
        navView.setVisibility(View.GONE);
        contentView.removeAllViews();
        contentView.addView(loadingPageBuilder.buildLoadingPage(), matchParentParams());
    }

    /**
     * Error page with a retry handler that reruns the full load; the nav bar stays hidden, so the
     * retry is the only way forward besides closing.
     */
    private void showLoadError() {
        currentPage = PAGE_FIRST;
        if (!canRenderPanel()) {
            return;
        }
        navView.setVisibility(View.GONE);
        contentView.removeAllViews();
        contentView.addView(loadingPageBuilder.buildErrorPage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        }), matchParentParams());
    }

    /**
     * True only while the panel is showing, the activity is alive and every view exists; async
     * callbacks call this before drawing.
     */
    private boolean canRenderPanel() {
        if (!isShowing || activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return false;
        }
        return rootView != null && panelView != null && contentView != null && navView != null;
    }

    /**
     * Marks every welfare list unloaded and resets paging, in-flight flags, list state, rendered
     * tab and scroll offsets to their initial values.
     */
    private void resetPageStates() {
        couponCenterLoaded = false;
        couponCenterHasCache = false;
        userCouponsLoaded = false;
        giftsLoaded = false;
        rebatesLoaded = false;

        userCouponsNextPage = PAGE_FIRST;
        giftsNextPage = PAGE_FIRST;
        rebatesNextPage = PAGE_FIRST;
        userCouponsHasMore = true;
        giftsHasMore = true;
        rebatesHasMore = true;
        userCouponsLastPage = 0;
        giftsLastPage = 0;
        rebatesLastPage = 0;
        userCouponsLastPageStart = 0;
        rebatesLastPageStart = 0;
        userCouponsLoadingMore = false;
        couponCenterRefreshing = false;
        giftsLoadingMore = false;
        rebatesLoadingMore = false;
        welfareListState = 0;
        renderedWelfareTab = 0;
        renderedShowMyCoupons = false;
        couponCenterScrollY = 0;
        userCouponsScrollY = 0;
        giftsScrollY = 0;
        rebatesScrollY = 0;
    }

    private void ensureCouponCenterLoaded() {
        ensureCouponCenterLoaded(false);
    }

    /**
     * Shows the coupon center, loading its single page when not yet loaded or when forceReload is
     * set. A failure with a previously loaded list keeps showing that list; without one it shows
     * the error state.
     */
    private void ensureCouponCenterLoaded(boolean forceReload) {
        if (forceReload) {
            couponCenterLoaded = false;
        }
        // Cached path: the list already in data is drawn at once, with no request.
        if (couponCenterLoaded) {
            welfareListState = 0;
            renderWelfarePage();
            return;
        }
        // Sets state 1 and draws the loading state before the request starts.
        showWelfareListLoading();
        provider.requestCouponCenter(activity, requestUrl, PAGE_FIRST, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                // The list is replaced rather than appended, since only PAGE_FIRST is ever
                // requested.
                current.couponCenterPage.clear();
                if (result != null) {
                    current.couponCenterPage.addAll(result.couponCenterPage);
                }
                // Sorting runs on every load, so unclaimed coupons stay first whatever order the
                // server returns.
                sortCouponCenter(current.couponCenterPage);
                couponCenterLoaded = true;
                couponCenterHasCache = true;
                welfareListState = 0;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                // Cache fallback: the list already in data is marked loaded and drawn again, and
                // the failure is only logged.
                if (couponCenterHasCache) {
                    couponCenterLoaded = true;
                    welfareListState = 0;
                    renderWelfarePage();
                    Log.e("Float panel coupon center refresh failed, use cache:" + message);
                } else {
                    // Error state on tab 0 in coupon center mode; the next visit sees state 2 and
                    // forces a reload.
                    showWelfareLoadError(0, false);
                }
            }
        });
    }

    /**
     * Reloads the coupon center in the background when its list end is reached; skipped before the
     * first load and while a refresh is pending. The list stays visible, with the refreshing flag
     * shown as loading more.
     */
    private void refreshCouponCenter() {
        if (!couponCenterLoaded || couponCenterRefreshing) {
            return;
        }
        couponCenterRefreshing = true;
        provider.requestCouponCenter(activity, requestUrl, PAGE_FIRST, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                current.couponCenterPage.clear();
                if (result != null) {
                    current.couponCenterPage.addAll(result.couponCenterPage);
                }
                sortCouponCenter(current.couponCenterPage);
                couponCenterLoaded = true;
                couponCenterHasCache = true;
                couponCenterRefreshing = false;
                welfareListState = 0;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                couponCenterRefreshing = false;
                // Loaded stays true only if an earlier load succeeded, so the old list is kept and
                // drawn again.
                couponCenterLoaded = couponCenterHasCache;
                welfareListState = 0;
                renderWelfarePage();
                Log.e("Float panel coupon center refresh failed, use cache:" + message);
            }
        });
    }

    private void ensureUserCouponsLoaded() {
        ensureUserCouponsLoaded(false);
    }

    /**
     * Shows the user's coupons from the first page; forceReload also resets paging so a load-more
     * starts again from page 1.
     */
    private void ensureUserCouponsLoaded(boolean forceReload) {
        if (forceReload) {
            userCouponsLoaded = false;
            userCouponsNextPage = PAGE_FIRST;
            userCouponsHasMore = true;
            userCouponsLastPage = 0;
            userCouponsLastPageStart = 0;
            userCouponsLoadingMore = false;
        }
        // Cached path draws the list already held, with paging state kept as it was.
        if (userCouponsLoaded) {
            welfareListState = 0;
            renderWelfarePage();
            return;
        }
        showWelfareListLoading();
        provider.requestUserCoupons(activity, requestUrl, PAGE_FIRST, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                current.couponUserPage.clear();
                // Counts items before merging, since hasMore depends on the page size returned,
                // not the list size.
                int loadedCount = result == null ? 0 : result.couponUserPage.size();
                if (result != null) {
                    current.couponUserPage.addAll(result.couponUserPage);
                }
                userCouponsLoaded = true;
                userCouponsNextPage = PAGE_FIRST + 1;
                // For example 10 items gives hasMore true and the next load asks for page 1; 7
                // items gives hasMore false.
                userCouponsHasMore = loadedCount >= PAGE_SIZE;
                userCouponsLastPage = PAGE_FIRST;
                userCouponsLastPageStart = PAGE_FIRST;
                welfareListState = 0;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                showWelfareLoadError(0, true);
            }
        });
    }

    private void ensureGiftsLoaded() {
        ensureGiftsLoaded(false);
    }

    /**
     * Shows the gift list from the first page, reloading when forced or not yet loaded; gifts are
     * sorted newest first after every load.
     */
    private void ensureGiftsLoaded(boolean forceReload) {
        if (forceReload) {
            giftsLoaded = false;
            giftsNextPage = PAGE_FIRST;
            giftsHasMore = true;
            giftsLastPage = 0;
            giftsLoadingMore = false;
        }
        if (giftsLoaded) {
            welfareListState = 0;
            renderWelfarePage();
            return;
        }
        showWelfareListLoading();
        provider.requestGifts(activity, requestUrl, PAGE_FIRST, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                current.giftPage.clear();
                int loadedCount = result == null ? 0 : result.giftPage.size();
                if (result != null) {
                    current.giftPage.addAll(result.giftPage);
                }
                // Sorted before the snapshot below, so the snapshot holds the same items in the
                // list's own order.
                sortGifts(current.giftPage);
                giftsLoaded = true;
                giftsNextPage = PAGE_FIRST + 1;
                giftsHasMore = loadedCount >= PAGE_SIZE;
                giftsLastPage = PAGE_FIRST;
                // The whole first page becomes the last-page snapshot, so a later retry of page 0
                // removes exactly these items.
                giftsLastPageItems = new ArrayList<FloatPanelData.Gift>(current.giftPage);
                welfareListState = 0;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                showWelfareLoadError(1, false);
            }
        });
    }

    private void ensureRebatesLoaded() {
        ensureRebatesLoaded(false);
    }

    /**
     * Shows the rebate list from the first page; same paging scheme as the user coupon list, with
     * no sorting.
     */
    private void ensureRebatesLoaded(boolean forceReload) {
        if (forceReload) {
            rebatesLoaded = false;
            rebatesNextPage = PAGE_FIRST;
            rebatesHasMore = true;
            rebatesLastPage = 0;
            rebatesLastPageStart = 0;
            rebatesLoadingMore = false;
        }
        if (rebatesLoaded) {
            welfareListState = 0;
            renderWelfarePage();
            return;
        }
        showWelfareListLoading();
        provider.requestRebates(activity, requestUrl, PAGE_FIRST, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                current.welfarePage.clear();
                int loadedCount = result == null ? 0 : result.welfarePage.size();
                if (result != null) {
                    current.welfarePage.addAll(result.welfarePage);
                }
                rebatesLoaded = true;
                rebatesNextPage = PAGE_FIRST + 1;
                rebatesHasMore = loadedCount >= PAGE_SIZE;
                rebatesLastPage = PAGE_FIRST;
                rebatesLastPageStart = PAGE_FIRST;
                welfareListState = 0;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                showWelfareLoadError(2, false);
            }
        });
    }

    /**
     * Appends the next page of user coupons, or, once a short page ended paging, fetches that last
     * page again and replaces its items. Example: page 0 gives 10, page 1 gives 4 (hasMore false,
     * start 10); the next call asks page 1 again and replaces items from index 10 with the fresh
     * result.
     */
    private void loadMoreUserCoupons() {
        if (!userCouponsLoaded || userCouponsLoadingMore) {
            return;
        }
        userCouponsLoadingMore = true;
        // With paging ended, the last page is requested again so items added to it since are
        // picked up.
        final int requestPage = userCouponsHasMore ? userCouponsNextPage : userCouponsLastPage;
        final boolean retryLastPage = !userCouponsHasMore;
        // Captured before the request: the start of the retried page, or the current list end for
        // a new page.
        final int capturedStart = retryLastPage ? userCouponsLastPageStart : currentData().couponUserPage.size();
        provider.requestUserCoupons(activity, requestUrl, requestPage, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                int loadedCount = result == null ? 0 : result.couponUserPage.size();
                if (result != null) {
                    // A retry drops the old copy of the page before adding the new one, so items
                    // are not duplicated.
                    if (retryLastPage) {
                        replaceTail(current.couponUserPage, capturedStart, result.couponUserPage);
                    } else {
                        current.couponUserPage.addAll(result.couponUserPage);
                    }
                }
                // A retry that now returns a full page turns paging back on, and the next call
                // asks for requestPage + 1.
                userCouponsHasMore = loadedCount >= PAGE_SIZE;
                userCouponsLastPage = requestPage;
                userCouponsLastPageStart = capturedStart;
                userCouponsNextPage = requestPage + 1;
                userCouponsLoadingMore = false;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                userCouponsLoadingMore = false;
                renderWelfarePage();
                Log.e("Float panel load more user coupons failed:" + message);
            }
        });
    }

    /**
     * Same paging scheme as loadMoreUserCoupons, except that gifts are re-sorted after each merge,
     * so a retried page is removed by value using the stored snapshot.
     */
    private void loadMoreGifts() {
        if (!giftsLoaded || giftsLoadingMore) {
            return;
        }
        giftsLoadingMore = true;
        // Retry page when paging ended, otherwise the next page.
        final int requestPage = giftsHasMore ? giftsNextPage : giftsLastPage;
        final boolean retryLastPage = !giftsHasMore;
        provider.requestGifts(activity, requestUrl, requestPage, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                int loadedCount = result == null ? 0 : result.giftPage.size();
                if (result != null) {
                    // A null result on a retry keeps both the old items and the snapshot.
                    if (retryLastPage) {
                        current.giftPage.removeAll(giftsLastPageItems);
                    }
                    current.giftPage.addAll(result.giftPage);
                    giftsLastPageItems = new ArrayList<FloatPanelData.Gift>(result.giftPage);
                } else if (!retryLastPage) {
                    giftsLastPageItems = new ArrayList<FloatPanelData.Gift>();
                }
                // The gift list is re-sorted after every merge, so positions no longer follow page
                // order; a retried last page is therefore removed by its earlier items, not by
                // index.
                sortGifts(current.giftPage);
                giftsHasMore = loadedCount >= PAGE_SIZE;
                giftsLastPage = requestPage;
                giftsNextPage = requestPage + 1;
                giftsLoadingMore = false;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                giftsLoadingMore = false;
                renderWelfarePage();
                Log.e("Float panel load more gifts failed:" + message);
            }
        });
    }

    /**
     * Same scheme as loadMoreUserCoupons, applied to the rebate list, with a captured start index
     * used for retries.
     */
    private void loadMoreRebates() {
        if (!rebatesLoaded || rebatesLoadingMore) {
            return;
        }
        rebatesLoadingMore = true;
        final int requestPage = rebatesHasMore ? rebatesNextPage : rebatesLastPage;
        final boolean retryLastPage = !rebatesHasMore;
        // Index where the retried page began, or where the new page will begin.
        final int capturedStart = retryLastPage ? rebatesLastPageStart : currentData().welfarePage.size();
        provider.requestRebates(activity, requestUrl, requestPage, new FloatPanelDataProvider.FloatPanelDataCallback() {
            @Override
            public void onSuccess(FloatPanelData result) {
                FloatPanelData current = currentData();
                int loadedCount = result == null ? 0 : result.welfarePage.size();
                if (result != null) {
                    if (retryLastPage) {
                        replaceTail(current.welfarePage, capturedStart, result.welfarePage);
                    } else {
                        current.welfarePage.addAll(result.welfarePage);
                    }
                }
                rebatesHasMore = loadedCount >= PAGE_SIZE;
                rebatesLastPage = requestPage;
                rebatesLastPageStart = capturedStart;
                rebatesNextPage = requestPage + 1;
                rebatesLoadingMore = false;
                renderWelfarePage();
            }

            @Override
            public void onFailed(String message) {
                rebatesLoadingMore = false;
                renderWelfarePage();
                Log.e("Float panel load more rebates failed:" + message);
            }
        });
    }

    /**
     * Removes every item from start to the end of target, then appends result. start is clamped
     * into [0, size]: with 14 items, start 10 removes 4, while start 20 removes none.
     */
    private <T> void replaceTail(List<T> target, int start, List<T> result) {
        if (target == null) {
            return;
        }
        // Clamping keeps the removal in range even if the list shrank since start was captured.
        int safeStart = Math.max(0, Math.min(start, target.size()));
        while (target.size() > safeStart) {
            target.remove(target.size() - 1);
        }
        if (result != null) {
            target.addAll(result);
        }
    }

    /**
     * Sorts coupons by status ascending, so status 0 comes before status 1; status-1 coupons are
     * ordered by sTime ascending, and a null coupon counts as status 0 with time 0.
     */
    private void sortCouponCenter(List<FloatPanelData.Coupon> coupons) {
        if (coupons == null || coupons.size() <= 1) {
            return;
        }
        Collections.sort(coupons, new Comparator<FloatPanelData.Coupon>() {
            @Override
            public int compare(FloatPanelData.Coupon left, FloatPanelData.Coupon right) {
                int leftStatus = left == null ? 0 : left.status;
                int rightStatus = right == null ? 0 : right.status;
                // Plain int subtraction, so status values are assumed small enough not to
                // overflow.
                if (leftStatus != rightStatus) {
                    return leftStatus - rightStatus;
                }
                if (leftStatus == 1) {
                    long leftTime = left == null ? 0 : left.sTime;
                    long rightTime = right == null ? 0 : right.sTime;
                    return compareLongAsc(leftTime, rightTime);
                }
                // Equal non-1 statuses compare equal; Collections.sort is stable, so such coupons
                // keep their server order.
                return 0;
            }
        });
    }

    /**
     * Sorts gifts newest first by time, with a null gift taken as time 0 and so placed last among
     * non-negative times.
     */
    private void sortGifts(List<FloatPanelData.Gift> gifts) {
        if (gifts == null || gifts.size() <= 1) {
            return;
        }
        Collections.sort(gifts, new Comparator<FloatPanelData.Gift>() {
            @Override
            public int compare(FloatPanelData.Gift left, FloatPanelData.Gift right) {
                long leftTime = left == null ? 0 : left.time;
                long rightTime = right == null ? 0 : right.time;
                // Descending: a larger time returns -1 and comes first.
                return compareLongDesc(leftTime, rightTime);
            }
        });
    }

    /**
     * Returns -1, 0 or 1 directly, since a long difference cannot be returned as an int without
     * truncation.
     */
    private int compareLongAsc(long left, long right) {
        if (left == right) {
            return 0;
        }
        return left < right ? -1 : 1;
    }

    /**
     * Reverse of compareLongAsc, for newest-first ordering.
     */
    private int compareLongDesc(long left, long right) {
        if (left == right) {
            return 0;
        }
        return left > right ? -1 : 1;
    }

    /**
     * Redraws the welfare page for the current tab and mode, keeping each list's scroll position.
     * Does nothing unless the welfare page is current and the panel can render, so late list
     * callbacks after leaving the page draw nothing.
     */
    private void renderWelfarePage() {
        if (currentPage != 1 || !canRenderPanel()) {
            return;
        }
        renderNav();
        // Saved before removeAllViews, because the old page's scroll view is the source of the
        // offset.
        saveCurrentWelfareScroll();
        final int scrollY = currentWelfareScrollY();
        contentView.removeAllViews();
        final View page = welfarePageBuilder.build(currentData(), landscape, currentWelfareTab, showMyCoupons, currentListLoadingMore(), currentListHasMore(), welfareListState);
        contentView.addView(page, matchParentParams());
        // Recorded after drawing so the next save files the offset under this list.
        renderedWelfareTab = currentWelfareTab;
        renderedShowMyCoupons = showMyCoupons;
        // Example: gifts scrolled to 800 then switch to rebates; 800 is saved to giftsScrollY,
        // rebatesScrollY is restored, and returning to gifts restores 800.
        restoreWelfareScroll(page, scrollY);
    }

    /**
     * Reports the in-flight flag of the visible list; the coupon center uses its refresh flag.
     */
    private boolean currentListLoadingMore() {
        if (currentWelfareTab == 0) {
            // For tab 0, showMyCoupons picks which list's flag is reported.
            return showMyCoupons ? userCouponsLoadingMore : couponCenterRefreshing;
        }
        if (currentWelfareTab == 1) {
            return giftsLoadingMore;
        }
        if (currentWelfareTab == 2) {
            return rebatesLoadingMore;
        }
        return false;
    }

    /**
     * Reports whether the visible list may have more pages.
     */
    private boolean currentListHasMore() {
        if (currentWelfareTab == 0) {
            // The coupon center always reports more, so reaching its end keeps triggering
            // refreshCouponCenter.
            return showMyCoupons ? userCouponsHasMore : true;
        }
        if (currentWelfareTab == 1) {
            return giftsHasMore;
        }
        if (currentWelfareTab == 2) {
            return rebatesHasMore;
        }
        return false;
    }

    /**
     * Reads the scroll offset of the first scroll view in the page on screen and stores it under
     * the rendered tab and mode, not the newly selected ones.
     */
    private void saveCurrentWelfareScroll() {
        if (contentView == null || contentView.getChildCount() == 0 || currentPage != 1) {
            return;
        }
        ScrollView scrollView = findScrollView(contentView.getChildAt(0));
        if (scrollView == null) {
            return;
        }
        // Stored under what was drawn, since currentWelfareTab may already point to the next tab.
        setWelfareScrollY(renderedWelfareTab, renderedShowMyCoupons, scrollView.getScrollY());
    }

    /**
     * Scrolls the newly built page to scrollY; an offset of 0 or less, or a page without a scroll
     * view, is left unscrolled.
     */
    private void restoreWelfareScroll(View page, final int scrollY) {
        final ScrollView scrollView = findScrollView(page);
        if (scrollView == null || scrollY <= 0) {
            return;
        }
        // Posted because the new scroll view has no layout yet and scrollTo would be clamped to
        // nothing.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollY);
            }
        });
    }

    /**
     * Depth-first search returning the first ScrollView found, the page itself included; null when
     * there is none.
     */
    private ScrollView findScrollView(View page) {
        if (page instanceof ScrollView) {
            return (ScrollView) page;
        }
        if (!(page instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) page;
        for (int i = 0; i < group.getChildCount(); i++) {
            ScrollView scrollView = findScrollView(group.getChildAt(i));
            if (scrollView != null) {
                return scrollView;
            }
        }
        return null;
    }

    /**
     * Picks the saved offset for the current tab and coupon mode; unknown tabs give 0.
     */
    private int currentWelfareScrollY() {
        if (currentWelfareTab == 0) {
            return showMyCoupons ? userCouponsScrollY : couponCenterScrollY;
        }
        if (currentWelfareTab == 1) {
            return giftsScrollY;
        }
        if (currentWelfareTab == 2) {
            return rebatesScrollY;
        }
        return 0;
    }

    /**
     * Stores an offset in the field for the given tab and mode; unknown tabs are ignored.
     */
    private void setWelfareScrollY(int tab, boolean isMy, int scrollY) {
        if (tab == 0) {
            if (isMy) {
                userCouponsScrollY = scrollY;
            } else {
                couponCenterScrollY = scrollY;
            }
        } else if (tab == 1) {
            giftsScrollY = scrollY;
        } else if (tab == 2) {
            rebatesScrollY = scrollY;
        }
    }

    /**
     * State 1 makes the builder draw the loading state for the current tab.
     */
    private void showWelfareListLoading() {
        welfareListState = 1;
        renderWelfarePage();
    }

    /**
     * Shows the error state for the list whose first-page load failed, switching the visible tab
     * to it.
     */
    private void showWelfareLoadError(int tab, boolean isMy) {
        // The failing list's tab is set so state 2 is drawn against the right tab even if the user
        // has switched since the request started.
        currentWelfareTab = tab;
        showMyCoupons = tab == 0 && isMy;
        welfareListState = 2;
        renderWelfarePage();
    }

    /**
     * Adds a claimed coupon to the user list if not already present, and marks that list unloaded
     * with paging reset so the next visit fetches it fresh.
     */
    private void syncReceivedCoupon(FloatPanelData.Coupon coupon) {
        FloatPanelData current = currentData();
        // contains relies on the coupon's equality; a coupon already in the list is not added
        // twice.
        if (current.couponUserPage != null && !current.couponUserPage.contains(coupon)) {
            current.couponUserPage.add(coupon);
        }
        userCouponsLoaded = false;
        userCouponsNextPage = PAGE_FIRST;
        userCouponsHasMore = true;
        userCouponsLoadingMore = false;
    }

    /**
     * Rebuilds the three nav items and makes the nav bar visible again, highlighting the item for
     * the current page.
     */
    private void renderNav() {
        navView.setVisibility(View.VISIBLE);
        navView.removeAllViews();
        addNavItem(PAGE_FIRST, currentPage == PAGE_FIRST, "dh_attract_traffic_float_my", "dh_attract_traffic_float_my_selected");
        // The rebate detail page (5) keeps the welfare item highlighted.
        addNavItem(1, currentPage == 1 || currentPage == 5, "dh_attract_traffic_float_welfare", "dh_attract_traffic_float_welfare_selected");
        addNavItem(2, currentPage == 2, "dh_attract_traffic_float_service", "dh_attract_traffic_float_service_selected");
    }

    /**
     * Adds one nav entry with the normal or selected icon; tapping it opens that main page.
     */
    private void addNavItem(final int page, boolean selected, String iconName, String selectedIconName) {
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView icon = ui.image(selected ? selectedIconName : iconName);
        item.addView(icon, new LinearLayout.LayoutParams(ui.dp(28), ui.dp(42)));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainPage(page);
            }
        });
        // Equal weight along the nav axis splits the nav bar evenly: rows in landscape, columns in
        // portrait.
        LinearLayout.LayoutParams params = landscape
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        navView.addView(item, params);
    }

    /**
     * A new params object on each call, since a params instance is not reused across added views.
     */
    private LinearLayout.LayoutParams matchParentParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns data, or a new empty object when data is null; in that case changes made to the
     * returned object are not kept between calls.
     */
    private FloatPanelData currentData() {
        return data == null ? new FloatPanelData() : data;
    }

    /**
     * Returns {width, height} in pixels: window bounds from API 30, otherwise real display
     * metrics, then resource display metrics if those are not positive.
     */
    private int[] getRealScreenSize() {
        if (Build.VERSION.SDK_INT >= 30) {
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            if (bounds.width() > 0 && bounds.height() > 0) {
                return new int[]{bounds.width(), bounds.height()};
            }
        }
        // Real metrics include system bars, matching the full-screen window this panel uses.
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        if (metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
            metrics = activity.getResources().getDisplayMetrics();
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * From API 28 the window may extend into a display cutout on the short edges; older versions
     * are left unchanged.
     */
    private void applyFullscreenWindowParams(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /**
     * Returns the bottom inset to subtract from screen height, trying window metrics (API 30+),
     * then root window insets (API 23+), then display metrics; the last source always returns a
     * result.
     */
    private BottomInsetInfo resolveBottomSystemBarInset() {
        BottomInsetInfo inset = resolveWindowMetricsBottomInset();
        if (inset != null) {
            return inset;
        }
        inset = resolveRootWindowBottomInset();
        if (inset != null) {
            return inset;
        }
        return resolveDisplayMetricsBottomInset();
    }

    /**
     * API 30 source. Uses navigation bar insets both ignoring visibility and as visible, and the
     * larger wins, so a hidden nav bar still reserves its height. Other inset types are read only
     * for the log detail.
     */
    private BottomInsetInfo resolveWindowMetricsBottomInset() {
        if (Build.VERSION.SDK_INT < 30) {
            return null;
        }
        BottomInsetInfo result = new BottomInsetInfo();
        WindowInsets insets = windowManager.getCurrentWindowMetrics().getWindowInsets();
        if (insets == null) {
            return null;
        }
        // Ignoring visibility reports the bar's size even while it is hidden; for example a hidden
        // 126 px bar gives 126 here and 0 in the visible reading.
        int navigationBottom = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars()).bottom;
        int navigationVisibleBottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        int systemBarsBottom = insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).bottom;
        int systemBarsVisibleBottom = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
        int systemGestureBottom = insets.getInsets(WindowInsets.Type.systemGestures()).bottom;
        int mandatoryGestureBottom = insets.getInsets(WindowInsets.Type.mandatorySystemGestures()).bottom;
        int tappableBottom = insets.getInsets(WindowInsets.Type.tappableElement()).bottom;
        boolean gestureNavigationMode = isGestureNavigationMode();
        result.value = chooseBottomInset(
                navigationBottom,
                navigationVisibleBottom,
                systemGestureBottom,
                mandatoryGestureBottom,
                tappableBottom,
                gestureNavigationMode
        );
        // Every value read is logged so the chosen inset can be traced on a given device.
        result.detail = "source=windowMetrics,navBottom=" + navigationBottom
                + ",navVisibleBottom=" + navigationVisibleBottom
                + ",systemBottom=" + systemBarsBottom
                + ",systemVisibleBottom=" + systemBarsVisibleBottom
                + ",systemGestureBottom=" + systemGestureBottom
                + ",mandatoryGestureBottom=" + mandatoryGestureBottom
                + ",tappableBottom=" + tappableBottom
                + ",gestureNavigation=" + gestureNavigationMode;
        return result;
    }

    /**
     * API 23+ source from the root or decor view's insets; returns null when no insets are
     * attached yet, as before the window's first layout.
     */
    private BottomInsetInfo resolveRootWindowBottomInset() {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        WindowInsets insets = getRootWindowInsets();
        if (insets == null) {
            return null;
        }
        BottomInsetInfo result = new BottomInsetInfo();
        // These getters are reached through reflection and only from API 29; below that they read
        // as 0. They feed only the detail string.
        int systemGestureBottom = Build.VERSION.SDK_INT >= 29 ? readInsetBottom(insets, "getSystemGestureInsets") : 0;
        int mandatoryGestureBottom = Build.VERSION.SDK_INT >= 29 ? readInsetBottom(insets, "getMandatorySystemGestureInsets") : 0;
        int tappableBottom = Build.VERSION.SDK_INT >= 29 ? readInsetBottom(insets, "getTappableElementInsets") : 0;
        int systemWindowBottom = insets.getSystemWindowInsetBottom();
        int stableBottom = insets.getStableInsetBottom();
        boolean gestureNavigationMode = isGestureNavigationMode();
        // The larger of system window and stable bottom insets is passed as the base value; for
        // example systemWindow 0 with stable 126 gives 126.
        result.value = chooseBottomInset(
                Math.max(systemWindowBottom, stableBottom),
                systemWindowBottom,
                systemGestureBottom,
                mandatoryGestureBottom,
                tappableBottom,
                gestureNavigationMode
        );
        result.detail = "source=rootWindowInsets,systemWindowBottom=" + systemWindowBottom
                + ",stableBottom=" + stableBottom
                + ",systemGestureBottom=" + systemGestureBottom
                + ",mandatoryGestureBottom=" + mandatoryGestureBottom
                + ",tappableBottom=" + tappableBottom
                + ",gestureNavigation=" + gestureNavigationMode;
        return result;
    }

    /**
     * Fallback that uses the gap between real and app display heights, capped at the system
     * navigation bar height resource, and 0 in gesture navigation mode.
     */
    private BottomInsetInfo resolveDisplayMetricsBottomInset() {
        BottomInsetInfo result = new BottomInsetInfo();
        DisplayMetrics realMetrics = new DisplayMetrics();
        DisplayMetrics appMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
        windowManager.getDefaultDisplay().getMetrics(appMetrics);
        // Example: real height 2400 and app height 2274 give 126; a negative gap is clamped to 0.
        int heightDiff = Math.max(0, realMetrics.heightPixels - appMetrics.heightPixels);
        // Looks up the platform's navigation_bar_height dimen by name; an id of 0 means no such
        // resource, and no cap is applied.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if (resourceId > 0) {
            navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        boolean gestureNavigationMode = isGestureNavigationMode();
        // Capping stops other gaps, such as a status bar excluded from app metrics, from counting
        // as bottom inset; a 200 px gap with a 126 px bar gives 126.
        int metricsInset = heightDiff;
        if (navigationBarHeight > 0) {
            metricsInset = Math.min(heightDiff, navigationBarHeight);
        }
        // Gesture navigation reserves no bottom space in this fallback.
        result.value = gestureNavigationMode ? 0 : metricsInset;
        result.detail = "source=displayMetrics,real=" + realMetrics.widthPixels + "x" + realMetrics.heightPixels
                + ",app=" + appMetrics.widthPixels + "x" + appMetrics.heightPixels
                + ",heightDiff=" + heightDiff
                + ",navHeight=" + navigationBarHeight
                + ",gestureNavigation=" + gestureNavigationMode
                + ",metricsInset=" + metricsInset;
        return result;
    }

    /**
     * Insets from the panel's own root view are preferred; before the panel is attached, the
     * activity decor view's insets are used.
     */
    private WindowInsets getRootWindowInsets() {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        if (rootView != null) {
            WindowInsets insets = rootView.getRootWindowInsets();
            if (insets != null) {
                return insets;
            }
        }
        View decorView = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        return decorView == null ? null : decorView.getRootWindowInsets();
    }

    /**
     * Calls the named no-argument WindowInsets getter by reflection and reads the bottom field of
     * the object it returns.
     */
    private int readInsetBottom(WindowInsets insets, String methodName) {
        try {
            // getMethod finds public methods only; a name missing on this platform throws and
            // lands in the catch.
            Method method = WindowInsets.class.getMethod(methodName);
            Object inset = method.invoke(insets);
            if (inset != null) {
                return inset.getClass().getField("bottom").getInt(inset);
            }
        } catch (Throwable ignored) {
            // 注意：方法不存在或读取失败时按 0 处理。
        }
        return 0;
    }

    /**
     * Returns the larger of visibleBottom and legacyBottom, with a negative legacy value counted
     * as 0; for example visible 0 and legacy 126 give 126. The gesture and tappable arguments do
     * not change the result.
     */
    private int chooseBottomInset(
            int legacyBottom,
            int visibleBottom,
            int systemGestureBottom,
            int mandatoryGestureBottom,
            int tappableBottom,
            boolean gestureNavigationMode
    ) {
        int candidate = Math.max(visibleBottom, Math.max(0, legacyBottom));
        if (candidate == 0) {
            return 0;
        }
        return candidate;
    }

    /**
     * True when navigation_mode equals 2 or any of the listed keys equals 1 in any settings table.
     */
    private boolean isGestureNavigationMode() {
        return isSettingValue("navigation_mode", 2)
                || isSettingEnabled("secure_gesture_navigation")
                || isSettingEnabled("navigationbar_is_min")
                || isSettingEnabled("force_fsg_nav_bar")
                || isSettingEnabled("hide_navigationbar_enable");
    }

    private boolean isSettingEnabled(String key) {
        return isSettingValue(key, 1);
    }

    /**
     * Checks the secure, global and system tables in turn; Integer.MIN_VALUE marks an absent key
     * and never equals 1 or 2.
     */
    private boolean isSettingValue(String key, int expected) {
        return readSecureSetting(key, Integer.MIN_VALUE) == expected
                || readGlobalSetting(key, Integer.MIN_VALUE) == expected
                || readSystemSetting(key, Integer.MIN_VALUE) == expected;
    }

    /**
     * Same pattern as the global and system readers: any read error returns the given default.
     */
    private int readSecureSetting(String key, int defaultValue) {
        try {
            return Settings.Secure.getInt(activity.getContentResolver(), key, defaultValue);
        } catch (Throwable ignored) {
            // 注意：读取失败按默认值处理。
            return defaultValue;
        }
    }

    private int readGlobalSetting(String key, int defaultValue) {
        try {
            return Settings.Global.getInt(activity.getContentResolver(), key, defaultValue);
        } catch (Throwable ignored) {
            // 注意：同 readSecureSetting，异常按默认值处理即可。
            return defaultValue;
        }
    }

    private int readSystemSetting(String key, int defaultValue) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), key, defaultValue);
        } catch (Throwable ignored) {
            // 注意：同 readSecureSetting，异常按默认值处理即可。
            return defaultValue;
        }
    }

    /**
     * Left inset the landscape panel keeps clear of: from API 30, the larger of the
     * bar-plus-cutout inset and the cutout's safe inset; on API 28-29 the root view's cutout safe
     * inset; otherwise 0.
     */
    private int getLeftSafeAreaInset() {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsets insets = windowManager.getCurrentWindowMetrics().getWindowInsets();
            if (insets != null) {
                // Ignoring visibility keeps the margin steady when bars are hidden or shown.
                int systemBarsLeft = insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout()).left;
                DisplayCutout cutout = insets.getDisplayCutout();
                int cutoutLeft = cutout == null ? 0 : cutout.getSafeInsetLeft();
                return Math.max(systemBarsLeft, cutoutLeft);
            }
        }
        // Needs rootView attached; during the first show() call on API 28-29 the insets may be
        // null and 0 is returned, which the posted size check can correct.
        if (Build.VERSION.SDK_INT >= 28 && rootView != null) {
            WindowInsets insets = rootView.getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                return insets.getDisplayCutout().getSafeInsetLeft();
            }
        }
        return 0;
    }

    /**
     * Lays the view out under the status bar area and hides the status bar; reapplied after every
     * focus-mode update.
     */
    private void applyPanelSystemUiFlags(View view) {
        view.setFitsSystemWindows(false);
        // LAYOUT_STABLE keeps content positioned as if bars were shown, so hiding them does not
        // shift the layout.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Logs size, inset, usable height and computed panel height with the inset source detail under
     * LOG_TAG.
     */
    private void logPanelLayout(String tag, int refreshWidth, int refreshHeight, BottomInsetInfo bottomInset,
                                int availableHeight, boolean landscape
    ) {
        // Mirrors createPanelLayoutParams: landscape panels use the full usable height, portrait
        // ones 60% of it.
        int panelHeight = landscape ? availableHeight : (int) (availableHeight * 0.6f);
        android.util.Log.d(LOG_TAG, LOG_TAG + " " + tag
                + ",sdk=" + Build.VERSION.SDK_INT
                + ",screen=" + refreshWidth + "x" + refreshHeight
                + ",bottomInset=" + bottomInset.value
                + ",availableHeight=" + availableHeight
                + ",panelHeight=" + panelHeight
                + ",landscape=" + landscape
                + ","
                + bottomInset.detail);
    }

    /**
     * Makes the unread flag sticky: a server status of 1 is saved to preferences, a server 0 does
     * not clear a saved true, and the combined value is written back into panelData. Example:
     * saved true with server 0 gives msgReadStatus 1.
     */
    private void syncUnreadMessageState(FloatPanelData panelData) {
        if (panelData == null) {
            return;
        }
        // The saved value is read first so a previously reported unread message stays marked.
        boolean hasUnread = messagePrefs().getBoolean(KEY_HAS_UNREAD_MESSAGE, false);
        if (panelData.msgReadStatus == 1) {
            hasUnread = true;
            messagePrefs().edit().putBoolean(KEY_HAS_UNREAD_MESSAGE, true).apply();
        }
        // Overwrites the server value, so callers see the stored state rather than the raw
        // response.
        panelData.msgReadStatus = hasUnread ? 1 : 0;
    }

    /**
     * Clears both the saved flag and the in-memory status; called when the message page opens.
     */
    private void clearUnreadMessageFlag() {
        messagePrefs().edit().putBoolean(KEY_HAS_UNREAD_MESSAGE, false).apply();
        if (data != null) {
            data.msgReadStatus = 0;
        }
    }

    /**
     * Private preferences file shared by the unread-flag read and write methods.
     */
    private SharedPreferences messagePrefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holds the chosen bottom inset and a text description of how it was found.
     */
    private static class BottomInsetInfo {
        /**
         * Pixels subtracted from screen height to get the window's usable height.
         */
        int value;
        String detail = "";
    }
}
