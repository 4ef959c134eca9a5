/*
 * Builds the welfare panel view: a fixed header with three top tabs (coupons, gifts, rebates) and
 * a content area that shows the page for the selected tab. Each build call takes the full display
 * state (data, tab, coupon sub-tab, paging flags and list state) into fields, then rebuilds every
 * view from scratch, so the renderers and listeners read only that snapshot. Each list page shows
 * a spinner, an error view with a retry button, an empty placeholder, or scrollable cards. User
 * actions such as switching tabs, claiming items, retrying and paging are not handled here; they
 * are passed to FloatPanelActions.
 */
package com.dalvadex.attracttraffic.floatview.page;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dalvadex.attracttraffic.floatview.FloatPanelActions;
import com.dalvadex.attracttraffic.floatview.FloatPanelData;
import com.dalvadex.attracttraffic.floatview.ui.FloatPanelUi;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 福利中心页。
 */
public class WelfarePageBuilder {
    /**
     * Values for the listState argument of build; any other value falls through to the normal
     * content path on every page.
     */
    public static final int LIST_STATE_CONTENT = 0;
    public static final int LIST_STATE_LOADING = 1;
    public static final int LIST_STATE_ERROR = 2;

    /**
     * Top tab indices; normalizeTab maps any other index to TAB_COUPON.
     */
    private static final int TAB_COUPON = 0;
    private static final int TAB_GIFT = 1;
    private static final int TAB_REBATE = 2;

    /**
     * Supplies view factories, dp conversion, drawables and the host activity for every view built
     * here.
     */
    private final FloatPanelUi ui;
    private final FloatPanelActions actions;
    private LinearLayout root;
    private LinearLayout tabRow;
    private LinearLayout content;
    /**
     * Snapshot for the current build, never null after build because a null argument is replaced
     * with an empty FloatPanelData.
     */
    private FloatPanelData data;
    /**
     * Kept across builds so that the shorter build overloads reopen the last tab shown.
     */
    private int currentTab = TAB_COUPON;
    /**
     * True only when the coupon tab is active and the caller asked for the user's own coupons; it
     * selects the sub-tab, the list source and the card layout.
     */
    private boolean showMyCoupons;
    /**
     * When true a bottom spinner is appended to the list and touch-driven paging is suspended.
     */
    private boolean loadingMore;
    private boolean hasMore;
    /**
     * One of the LIST_STATE_* values; anything other than loading or error renders the list.
     */
    private int listState = LIST_STATE_CONTENT;

    public WelfarePageBuilder(FloatPanelUi ui, FloatPanelActions actions) {
        this.ui = ui;
        this.actions = actions;
    }

    /**
     * Shortest overload: portrait header, the last tab used, coupon-centre sub-tab, no paging
     * flags and content state.
     */
    public View build(FloatPanelData data) {
        return build(data, false);
    }

    /**
     * Keeps currentTab from the previous build, but resets the coupon sub-tab and paging flags to
     * their defaults.
     */
    public View build(FloatPanelData data, boolean landscape) {
        return build(data, landscape, currentTab);
    }

    public View build(FloatPanelData data, boolean landscape, int tabIndex) {
        return build(data, landscape, tabIndex, false);
    }

    /**
     * Assumes no bottom spinner and no further pages.
     */
    public View build(FloatPanelData data, boolean landscape, int tabIndex, boolean coupons) {
        return build(data, landscape, tabIndex, coupons, false, false);
    }

    /**
     * Defaults the list state to LIST_STATE_CONTENT.
     */
    public View build(FloatPanelData data, boolean landscape, int tabIndex, boolean coupons, boolean loadingMore, boolean hasMore) {
        return build(data, landscape, tabIndex, coupons, loadingMore, hasMore, LIST_STATE_CONTENT);
    }

    /**
     * Every overload ends here; each call replaces root, tabRow and content, so views returned by
     * earlier calls are no longer updated.
     */
    public View build(FloatPanelData data, boolean landscape, int tabIndex, boolean coupons, boolean loadingMore, boolean hasMore, int listState) {
        this.data = data == null ? new FloatPanelData() : data;
        currentTab = normalizeTab(tabIndex);
        // The coupon flag is dropped on the gift and rebate tabs, e.g. tabIndex 1 with coupons
        // true gives showMyCoupons false.
        showMyCoupons = currentTab == TAB_COUPON && coupons;
        this.loadingMore = loadingMore;
        this.hasMore = hasMore;
        this.listState = listState;
        // Root is a vertical stack: a 55dp tab row on top and a content area with weight 1 that
        // takes the rest of the height.
        root = ui.vertical();
        root.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_panel_bg"));
        tabRow = ui.horizontal();
        tabRow.setGravity(Gravity.CENTER);
        // In landscape the tab row gets a plain white background instead of the top-background
        // drawable.
        if (landscape) {
            tabRow.setBackgroundColor(Color.WHITE);
        } else {
            tabRow.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_top_bg"));
        }
        root.addView(tabRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(55)));
        content = ui.vertical();
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Must run after tabRow and content exist, because render fills both.
        render();
        return root;
    }

    /**
     * Only 1 and 2 pass through unchanged; e.g. -1 or 7 become TAB_COUPON.
     */
    private int normalizeTab(int tabIndex) {
        if (tabIndex == TAB_GIFT || tabIndex == TAB_REBATE) {
            return tabIndex;
        }
        return TAB_COUPON;
    }

    /**
     * Rebuilds the tab row and swaps in the page for currentTab; the coupon page is the fallback
     * branch.
     */
    private void render() {
        renderTabs();
        content.removeAllViews();
        if (currentTab == TAB_GIFT) {
            content.addView(buildGiftPage(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (currentTab == TAB_REBATE) {
            content.addView(buildRebatePage(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            content.addView(buildCouponPage(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Three tabs of equal width (weight 1 each) in coupon, gift, rebate order.
     */
    private void renderTabs() {
        tabRow.removeAllViews();
        tabRow.addView(topTab("代金券", TAB_COUPON), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabRow.addView(topTab("礼包", TAB_GIFT), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabRow.addView(topTab("返利", TAB_REBATE), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The active tab gets orange text and a 34dp by 3dp orange underline; the others get grey text
     * and a transparent underline so all tabs keep the same height.
     */
    private View topTab(String text, final int tab) {
        LinearLayout item = ui.vertical();
        item.setGravity(Gravity.CENTER);
        TextView label = ui.text(text, 17, tab == currentTab ? Color.parseColor("#ff8f37") : Color.parseColor("#333333"), true);
        item.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(28)));
        View line = new View(ui.activity());
        line.setBackgroundColor(tab == currentTab ? Color.parseColor("#ff8f37") : Color.TRANSPARENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ui.dp(34), ui.dp(3));
        item.addView(line, lineParams);
        // The click only hands the tab index to actions; this class does not change currentTab, so
        // the new tab appears only when build is called again.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.showWelfarePage(tab);
            }
        });
        return item;
    }

    /**
     * Unlike the gift and rebate pages, the coupon page keeps its sub-tab row visible above the
     * loading, error and empty states.
     */
    private View buildCouponPage() {
        LinearLayout page = ui.vertical();
        page.setPadding(ui.dp(15), ui.dp(15), ui.dp(15), 0);
        LinearLayout subTabs = ui.horizontal();
        subTabs.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int tabHeight = ui.dp(35);
        subTabs.addView(couponSubTab("代金券中心", false), new LinearLayout.LayoutParams(ui.dp(95), tabHeight));
        LinearLayout.LayoutParams mineParams = new LinearLayout.LayoutParams(ui.dp(95), tabHeight);
        mineParams.setMargins(ui.dp(15), 0, 0, 0);
        subTabs.addView(couponSubTab("我的代金券", true), mineParams);
        page.addView(subTabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight));
        page.addView(ui.space(15));
        // Loading and error views take the remaining height (weight 1) under the sub-tabs.
        if (listState == LIST_STATE_LOADING) {
            page.addView(buildListLoading(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            return page;
        }
        if (listState == LIST_STATE_ERROR) {
            page.addView(buildListError(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            return page;
        }
        final ScrollView scroll = new ScrollView(ui.activity());
        scroll.setFillViewport(false);
        final LinearLayout list = ui.vertical();
        list.setPadding(0, 0, 0, ui.dp(15));
        scroll.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Picks the user's coupons or the coupon-centre list according to showMyCoupons; a null
        // list becomes an empty one.
        List<FloatPanelData.Coupon> coupons = couponsForCurrentSubTab();
        if (isEmpty(coupons)) {
            page.addView(buildEmptyData(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            return page;
        }
        // Cards are 75dp high with a 10dp gap between neighbours but none after the last card.
        for (int i = 0; i < coupons.size(); i++) {
            list.addView(couponCard(coupons.get(i)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(75)));
            if (i < coupons.size() - 1) {
                list.addView(ui.space(10));
            }
        }
        // The spinner goes after the last card, so it is the part revealed when the user scrolls
        // to the bottom.
        addBottomLoading(list);
        bindLoadMore(scroll, list);
        page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    /**
     * Selection is a match between the tab's own flag and showMyCoupons, so exactly one of the two
     * sub-tabs is drawn as selected.
     */
    private View couponSubTab(String text, final boolean mine) {
        boolean selected = mine == showMyCoupons;
        TextView tab = ui.text(text, 14, selected ? Color.WHITE : Color.parseColor("#333333"), false);
        tab.setBackgroundResource(ui.drawable(selected ? "dh_attract_traffic_float_welfare_action_bg" : "dh_attract_traffic_float_welfare_sub_tab_selected_bg"));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped sub-tab's flag to actions; the view changes only on a later
                // build.
                actions.showWelfareCouponPage(mine);
            }
        });
        return tab;
    }

    private List<FloatPanelData.Coupon> couponsForCurrentSubTab() {
        if (showMyCoupons) {
            return data.couponUserPage == null ? new ArrayList<FloatPanelData.Coupon>() : data.couponUserPage;
        }
        return data.couponCenterPage == null ? new ArrayList<FloatPanelData.Coupon>() : data.couponCenterPage;
    }

    /**
     * Layout: a 75dp square with the amount and the minimum-spend condition, a middle column with
     * title, type tag and a description or expiry line, and, in the coupon centre only, a claim
     * button.
     */
    private View couponCard(final FloatPanelData.Coupon coupon) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_card_bg"));
        row.setPadding(0, 0, ui.dp(15), 0);
        LinearLayout valueBox = ui.vertical();
        valueBox.setGravity(Gravity.CENTER_VERTICAL);
        // Amounts are in fen, e.g. money 1250 shows as "¥12.5".
        TextView value = ui.text(ui.safe("¥" + formatFen(coupon.money), "¥"), 27, Color.WHITE, true);
        value.setSingleLine(true);
        // The amount may shrink down to 11sp and the condition line down to 7sp so each stays on
        // one line in the 75dp box.
        autoShrinkSingleLine(value, 11);
        valueBox.addView(value, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView money = ui.text(ui.safe(formatCondition(coupon.fullMoney), ""), 11, Color.WHITE, false);
        money.setSingleLine(true);
        autoShrinkSingleLine(money, 7);
        LinearLayout.LayoutParams moneyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        moneyParams.setMargins(0, ui.dp(3), 0, 0);
        valueBox.addView(money, moneyParams);
        row.addView(valueBox, new LinearLayout.LayoutParams(ui.dp(75), ui.dp(75)));
        LinearLayout info = ui.vertical();
        info.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = ui.text(ui.safe(coupon.couponTitle, ""), 15, Color.parseColor("#333333"), true);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(26));
        titleParams.setMargins(ui.dp(15), 0, 0, ui.dp(5));
        info.addView(title, titleParams);
        LinearLayout bottom = ui.horizontal();
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        String typeText = formatCouponType(coupon);
        TextView tag = ui.text(ui.safe(typeText, ""), 12, Color.parseColor("#ff8f37"), false);
        tag.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_coupon_type_bg"));
        tag.setPadding(0, ui.dp(2), 0, ui.dp(2));
        // Tag width grows 14dp per character; both possible labels are three characters, giving a
        // 42dp wide tag.
        int textLength = typeText.length();
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ui.dp(textLength * 14), LinearLayout.LayoutParams.WRAP_CONTENT);
        tagParams.setMargins(ui.dp(15), 0, 0, 0);
        bottom.addView(tag, tagParams);
        String subText = ui.safe(coupon.couponDesc, "");
        // In the user's coupon list the description is replaced by the expiry time taken from
        // eTime.
        if (showMyCoupons) {
            subText = "有效期至：" + msTimestampToCnTime(coupon.eTime);
        }
        TextView sub = ui.text(subText, 14, Color.parseColor("#666666"), false);
        sub.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sub.setSingleLine(true);
        sub.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(0, ui.dp(22), 1);
        subParams.setMargins(ui.dp(5), 0, 0, 0);
        bottom.addView(sub, subParams);
        info.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(22)));
        row.addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The user's coupons have no claim button; coupon-centre cards with status 1 get the
        // received background and a disabled-looking button.
        if (showMyCoupons) {
            valueBox.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_coupon"));
        } else {
            valueBox.setBackgroundResource(ui.drawable(coupon.status == 1 ? "dh_attract_traffic_float_welfare_coupon_received" : "dh_attract_traffic_float_welfare_coupon"));
            TextView action = ui.text(coupon.status == 1 ? "已领取" : "领取", 14, Color.WHITE, true);
            action.setBackgroundResource(ui.drawable(coupon.status == 1 ? "dh_attract_traffic_float_welfare_action_done_bg" : "dh_attract_traffic_float_welfare_action_bg"));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on an already-received coupon (status 1) does nothing.
                    if (coupon.status != 1) {
                        actions.receiveCoupon(coupon);
                    }
                }
            });
            LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(ui.dp(60), ui.dp(30));
            actionParams.setMargins(ui.dp(10), 0, 0, 0);
            row.addView(action, actionParams);
        }
        // Only the user's own coupons are wrapped in a frame with a status badge.
        return showMyCoupons ? withCouponStatusBadge(row, coupon.status) : row;
    }

    /**
     * 将毫秒级时间戳转换为中国时区格式化时间
     *
     * @param msTimestamp 毫秒级时间戳
     * @return 格式：yyyy.MM.dd HH:mm
     */
    public static String msTimestampToCnTime(long msTimestamp) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; e.g.
        // 0 gives "1970.01.01 08:00".
        Date date = new Date(msTimestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
        // 设置为中国时区：UTC+8
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date);
    }

    /**
     * Overlays a 50dp badge on the card's top-right corner; the card fills the frame underneath
     * it.
     */
    private View withCouponStatusBadge(View coupon, int couponStatus) {
        FrameLayout frame = new FrameLayout(ui.activity());
        frame.addView(coupon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        android.widget.ImageView badge = ui.image(couponStatusBadge(couponStatus));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ui.dp(50), ui.dp(50), Gravity.TOP | Gravity.RIGHT);
        frame.addView(badge, badgeParams);
        return frame;
    }

    /**
     * Status 2 and 3 get their own badges; every other value, including 0 and 1, gets the waiting
     * badge.
     */
    private String couponStatusBadge(int couponStatus) {
        if (couponStatus == 2) {
            return "dh_attract_traffic_float_welfare_coupon_used";
        }
        if (couponStatus == 3) {
            return "dh_attract_traffic_float_welfare_coupon_expired";
        }
        return "dh_attract_traffic_float_welfare_coupon_waiting";
    }

    /**
     * Unlike the coupon page, the loading, error and empty views replace the whole gift page.
     */
    private View buildGiftPage() {
        if (listState == LIST_STATE_LOADING) {
            return buildListLoading();
        }
        if (listState == LIST_STATE_ERROR) {
            return buildListError();
        }
        ScrollView scroll = new ScrollView(ui.activity());
        final LinearLayout list = ui.vertical();
        list.setPadding(ui.dp(15), ui.dp(15), ui.dp(15), ui.dp(15));
        scroll.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // A null or empty gift list returns the placeholder, so no load-more listener is bound for
        // an empty list.
        if (isEmpty(data.giftPage)) {
            return buildEmptyData();
        }
        for (int i = 0; i < data.giftPage.size(); i++) {
            list.addView(giftCard(data.giftPage.get(i)), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(85)));
            if (i < data.giftPage.size() - 1) {
                list.addView(ui.space(10));
            }
        }
        addBottomLoading(list);
        bindLoadMore(scroll, list);
        return scroll;
    }

    /**
     * Gift cards are 85dp high with three 24dp lines: name, one-line description, and either the
     * gift code or the remaining percentage.
     */
    private View giftCard(final FloatPanelData.Gift gift) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_card_bg"));
        row.setPadding(ui.dp(14), 0, ui.dp(15), 0);
        LinearLayout text = ui.vertical();
        text.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = ui.text(ui.safe(gift.giftName, ""), 15, Color.parseColor("#333333"), true);
        name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        text.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(24)));
        TextView desc = ui.text(ui.safe(gift.giftDesc, ""), 14, Color.parseColor("#666666"), false);
        desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        desc.setSingleLine(true);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(desc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(24)));
        // With rewardStatus 1 the line shows the code in bold; otherwise it shows the remaining
        // stock, e.g. 30 of 120 left gives "25%".
        TextView remain = ui.text(gift.rewardStatus == 1 ? "礼包码：" + ui.safe(gift.giftCode, "") : "剩余" + remainPercent(gift) + "%", 14, Color.parseColor("#ff8f37"), gift.rewardStatus == 1);
        remain.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        remain.setSingleLine(true);
        remain.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(remain, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(24)));
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        TextView action = ui.text(gift.rewardStatus == 1 ? "复制" : "领取", 14, Color.WHITE, true);
        action.setBackgroundResource(ui.drawable(gift.rewardStatus == 1 ? "dh_attract_traffic_float_welfare_copy_bg" : "dh_attract_traffic_float_welfare_action_bg"));
        // With rewardStatus 1 the button copies the code, logs an analytics event and shows a
        // toast; otherwise it asks actions to claim the gift.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift.rewardStatus == 1) {
                    DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_COPY_GIFT", "401",
                            DHLogJson.Json().log("").toJson());
                    actions.copyText(ui.safe(gift.giftCode, ""));
                    Toast.makeText(ui.activity(), "复制成功", Toast.LENGTH_SHORT).show();
                } else {
                    actions.receiveGift(gift);
                }
            }
        });
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(ui.dp(60), ui.dp(30));
        actionParams.setMargins(ui.dp(12), 0, 0, 0);
        row.addView(action, actionParams);
        return row;
    }

    /**
     * Same state handling as the gift page; rebate cards are 55dp high.
     */
    private View buildRebatePage() {
        if (listState == LIST_STATE_LOADING) {
            return buildListLoading();
        }
        if (listState == LIST_STATE_ERROR) {
            return buildListError();
        }
        ScrollView scroll = new ScrollView(ui.activity());
        final LinearLayout list = ui.vertical();
        list.setPadding(ui.dp(15), ui.dp(15), ui.dp(15), ui.dp(15));
        scroll.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (isEmpty(data.welfarePage)) {
            return buildEmptyData();
        }
        for (int i = 0; i < data.welfarePage.size(); i++) {
            final FloatPanelData.Rebate item = data.welfarePage.get(i);
            list.addView(rebateCard(item), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(55)));
            if (i < data.welfarePage.size() - 1) {
                list.addView(ui.space(10));
            }
        }
        addBottomLoading(list);
        bindLoadMore(scroll, list);
        return scroll;
    }

    /**
     * Null and empty lists are handled the same way.
     */
    private boolean isEmpty(List<?> items) {
        return items == null || items.size() == 0;
    }

    /**
     * Shown instead of a list when it has no items; the icon and text are centred in a frame.
     */
    private View buildEmptyData() {
        FrameLayout root = new FrameLayout(ui.activity());
        LinearLayout content = ui.vertical();
        content.setGravity(Gravity.CENTER);
        android.widget.ImageView image = ui.image("dh_attract_traffic_float_no_message");
        content.addView(image, new LinearLayout.LayoutParams(ui.dp(101), ui.dp(79)));
        TextView text = ui.text("没有更多了~", 16, Color.parseColor("#666666"), false);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(28));
        textParams.setMargins(0, ui.dp(22), 0, 0);
        content.addView(text, textParams);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /**
     * Adds the bottom spinner only when the caller passed loadingMore true.
     */
    private void addBottomLoading(LinearLayout list) {
        if (!loadingMore) {
            return;
        }
        appendBottomLoading(list);
    }

    /**
     * Also called directly by requestLoadMore, so the spinner appears as soon as a request is
     * sent, before any rebuild.
     */
    private void appendBottomLoading(LinearLayout list) {
        LinearLayout loading = ui.vertical();
        loading.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(ui.activity());
        loading.addView(progress, new LinearLayout.LayoutParams(ui.dp(28), ui.dp(28)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(50));
        params.setMargins(0, ui.dp(10), 0, 0);
        list.addView(loading, params);
    }

    /**
     * Paging can start in three ways: scrolling near the bottom after an upward drag, a touch move
     * or release near the bottom, or a list shorter than the viewport once laid out. Each call
     * makes its own flags, so the one-request limit holds only until the next build replaces the
     * scroll view.
     */
    private void bindLoadMore(final ScrollView scroll, final LinearLayout list) {
        // The coupon centre pages only on user gestures: the short-content auto request is skipped
        // and the scroll listener ignores hasMore there.
        final boolean manualRefreshOnly = currentTab == TAB_COUPON && !showMyCoupons;
        // One-element arrays let the anonymous listeners below share and change these flags.
        final boolean[] requested = new boolean[]{false};
        final boolean[] userTouched = new boolean[]{false};
        final boolean[] draggingToBottom = new boolean[]{false};
        final float[] downY = new float[]{0f};
        final float[] lastY = new float[]{0f};
        scroll.setFillViewport(false);
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Scroll events count only after the user touched the list and the last clear drag
                // moved the finger up, so layout or programmatic scrolling does not trigger
                // paging.
                if ((!hasMore && !manualRefreshOnly) || !userTouched[0] || !draggingToBottom[0]) {
                    return;
                }
                if (isAtLoadMoreThreshold(scroll)) {
                    requestLoadMore(scroll, list, requested);
                }
            }
        };
        // The listener is registered through ui, which ties it to the time the scroll view is
        // attached.
        ui.observeScrollWhileAttached(scroll, scrollListener);
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a page is loading or already requested, touch tracking stops; returning
                // false still lets the ScrollView scroll.
                if (loadingMore || requested[0]) {
                    return false;
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    userTouched[0] = true;
                    draggingToBottom[0] = false;
                    downY[0] = event.getY();
                    lastY[0] = event.getY();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float moveY = event.getY();
                    // A move counts only beyond 4dp from the last sample, so small jitter keeps
                    // the previous direction; finger up means scrolling towards the end.
                    boolean movingUp = lastY[0] - moveY > ui.dp(4);
                    boolean movingDown = moveY - lastY[0] > ui.dp(4);
                    if (movingUp) {
                        draggingToBottom[0] = true;
                    } else if (movingDown) {
                        draggingToBottom[0] = false;
                    }
                    // Touch moves do not check hasMore, so a drag near the bottom requests a page
                    // even when hasMore is false.
                    if (movingUp && isAtLoadMoreThreshold(scroll)) {
                        requestLoadMore(scroll, list, requested);
                    }
                    lastY[0] = moveY;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // On release or cancel, a total upward drag of more than 8dp since the down
                    // event also triggers a request if the list is near the end.
                    boolean draggedUpEnough = downY[0] - event.getY() > ui.dp(8);
                    if (draggedUpEnough && isAtLoadMoreThreshold(scroll)) {
                        requestLoadMore(scroll, list, requested);
                    }
                }
                // Always false so the ScrollView keeps handling the gesture.
                return false;
            }
        });
        // Posted so the check runs after layout, when the heights it compares are known.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                if (!manualRefreshOnly && isContentShorterThanViewport(scroll)) {
                    requestLoadMore(scroll, list, requested);
                }
            }
        });
    }

    /**
     * False until the view has a height, and false when no more pages exist or one is loading;
     * e.g. a list ending at 300px in a 500px viewport returns true.
     */
    private boolean isContentShorterThanViewport(ScrollView scroll) {
        if (!hasMore || loadingMore || scroll.getChildCount() == 0 || scroll.getHeight() <= 0) {
            return false;
        }
        View child = scroll.getChildAt(0);
        return child.getBottom() <= scroll.getHeight();
    }

    /**
     * Near the end means the content bottom is at most 12dp below the visible bottom; e.g. child
     * bottom 1000, height 400, scrollY 590 gives diff 10, which passes on a screen where 12dp is
     * at least 10px.
     */
    private boolean isAtLoadMoreThreshold(ScrollView scroll) {
        if (loadingMore || scroll.getChildCount() == 0 || scroll.getHeight() <= 0) {
            return false;
        }
        View child = scroll.getChildAt(0);
        int diff = child.getBottom() - (scroll.getHeight() + scroll.getScrollY());
        return diff <= ui.dp(12);
    }

    /**
     * The flag is set before calling actions, so repeated gestures during one build send only one
     * request.
     */
    private void requestLoadMore(ScrollView scroll, LinearLayout list, boolean[] requested) {
        if (requested[0]) {
            return;
        }
        requested[0] = true;
        appendBottomLoading(list);
        actions.loadMoreWelfareData();
    }

    /**
     * Coupons without a game name are labelled platform coupons, the others single-game coupons.
     */
    private String formatCouponType(FloatPanelData.Coupon coupon) {
        return TextUtils.isEmpty(coupon.gameName) ? "平台券" : "单游券";
    }

    /**
     * Runs after layout, because the width is 0 before then and the method returns without
     * changing anything.
     */
    private void autoShrinkSingleLine(final TextView textView, final int minSp) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                int availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                CharSequence text = textView.getText();
                if (availableWidth <= 0 || TextUtils.isEmpty(text)) {
                    return;
                }
                float textWidth = textView.getPaint().measureText(text, 0, text.length());
                if (textWidth <= availableWidth) {
                    return;
                }
                float currentSize = textView.getTextSize();
                float minSize = minSp * ui.activity().getResources().getDisplayMetrics().scaledDensity;
                // Scales the size by the overflow ratio, floored at minSp; e.g. 81px text
                // measuring 300px in a 200px space becomes 54px, unless that is below the minimum.
                float nextSize = Math.max(minSize, currentSize * availableWidth / textWidth);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextSize);
            }
        });
    }

    /**
     * Converts fen to yuan by dividing by 100.
     */
    private String formatFen(long value) {
        return formatByUnit(value, 100);
    }

    private String formatByUnit(long value, int unit) {
        // Dividing by 100 always gives an exact decimal, so BigDecimal.divide cannot throw here;
        // stripTrailingZeros and toPlainString turn 1000 into "10" and 1250 into "12.5".
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(unit)).stripTrailingZeros().toPlainString();
    }

    /**
     * Zero or negative thresholds give an empty line instead of a minimum-spend text; e.g. 5000
     * gives the condition text for 50 yuan.
     */
    private String formatCondition(long value) {
        if (value <= 0) {
            return "";
        }
        return "满" + formatFen(value) + "元可用";
    }

    /**
     * Returns 0 when the total is not positive, otherwise the integer percentage clamped to
     * 0..100; e.g. 130 of 120 gives 100.
     */
    private int remainPercent(FloatPanelData.Gift gift) {
        if (gift.giftAllCount <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(100, gift.giftCount * 100 / gift.giftAllCount));
    }

    /**
     * A centred 36dp spinner used as the whole list area while the first page loads.
     */
    private View buildListLoading() {
        FrameLayout root = new FrameLayout(ui.activity());
        ProgressBar progress = new ProgressBar(ui.activity());
        root.addView(progress, new FrameLayout.LayoutParams(ui.dp(36), ui.dp(36), Gravity.CENTER));
        return root;
    }

    /**
     * The retry button asks actions to show the same coupon sub-tab or tab again; it does not
     * fetch data itself.
     */
    private View buildListError() {
        FrameLayout root = new FrameLayout(ui.activity());
        LinearLayout content = ui.vertical();
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        android.widget.ImageView image = ui.image("dh_attract_traffic_float_loading_error");
        content.addView(image, new LinearLayout.LayoutParams(ui.dp(90), ui.dp(75)));
        TextView title = ui.text("出了一点小意外", 16, Color.parseColor("#333333"), true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(30));
        titleParams.setMargins(0, ui.dp(30), 0, 0);
        content.addView(title, titleParams);
        TextView tip = ui.text("请确认网络正常后，再刷新试试", 15, Color.parseColor("#666666"), false);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(26));
        tipParams.setMargins(0, ui.dp(10), 0, 0);
        content.addView(tip, tipParams);
        TextView retry = ui.text("刷新", 15, Color.WHITE, true);
        retry.setBackgroundResource(ui.drawable("dh_attract_traffic_float_loading_button_bg"));
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == TAB_COUPON) {
                    actions.showWelfareCouponPage(showMyCoupons);
                } else {
                    actions.showWelfarePage(currentTab);
                }
            }
        });
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(ui.dp(90), ui.dp(35));
        retryParams.setMargins(0, ui.dp(30), 0, 0);
        content.addView(retry, retryParams);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /**
     * Rebate rows show an icon and a title; tapping anywhere on the row opens the detail through
     * actions.
     */
    private View rebateCard(final FloatPanelData.Rebate rebate) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_card_bg"));
        row.setPadding(ui.dp(15), 0, ui.dp(15), 0);
        android.widget.ImageView icon = ui.image("dh_attract_traffic_float_welfare_activity");
        row.addView(icon, new LinearLayout.LayoutParams(ui.dp(35), ui.dp(35)));
        TextView title = ui.text(ui.safe(rebate.title, ""), 15, Color.parseColor("#333333"), true);
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        titleParams.setMargins(ui.dp(15), 0, 0, 0);
        row.addView(title, titleParams);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.showRebateDetail(rebate);
            }
        });
        return row;
    }
}
