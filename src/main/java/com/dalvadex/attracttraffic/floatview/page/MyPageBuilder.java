/*
 * Assembles a vertical panel page from a FloatPanelData snapshot: a user header row, a row of
 * three asset cards, a two-item module grid and a scrollable list of banners, stacked top to
 * bottom. Click handlers hand navigation to FloatPanelActions, and several also log an event
 * through DHLogger first. Banner entries are read from FloatDisplay's current config, keeping only
 * entries that have an image URL. They are loaded one at a time through the same FloatImageLoader
 * used for the avatar, and a generation counter makes loads from an earlier build stop. Once an
 * image is in place, its container is resized so the banner keeps the image's width-to-height
 * ratio at the current width.
 */
package com.dalvadex.attracttraffic.floatview.page;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dalvadex.attracttraffic.floatview.FloatAction;
import com.dalvadex.attracttraffic.floatview.FloatBannerConfig;
import com.dalvadex.attracttraffic.floatview.FloatConfig;
import com.dalvadex.attracttraffic.floatview.FloatDisplay;
import com.dalvadex.attracttraffic.floatview.FloatPanelActions;
import com.dalvadex.attracttraffic.floatview.FloatPanelData;
import com.dalvadex.attracttraffic.floatview.ui.FloatImageLoader;
import com.dalvadex.attracttraffic.floatview.ui.FloatPanelUi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的页构建器。
 *
 * <p>该页包含顶部用户头像区域、资产信息区域、功能模块区域和 Banner 活动区域。
 * Banner 数据来自浮窗配置，并按当前容器宽度保持原始宽高比。</p>
 */
public class MyPageBuilder {

    /**
     * Starting height of each banner container; adjustBannerAspect replaces it once an image with
     * a known size has loaded and the width is known.
     */
    private static final int BANNER_HEIGHT_DP = 145;
    /**
     * Sign button geometry in dp, shared by signButtonContainerWidth and buildSignButton so the
     * coupon badge's overhang and the container width stay consistent.
     */
    private static final int SIGN_BUTTON_WIDTH_DP = 60;
    private static final int SIGN_BUTTON_HEIGHT_DP = 26;
    private static final int SIGN_COUPON_LEFT_DP = 50;
    private static final int SIGN_COUPON_WIDTH_DP = 45;
    private static final int SIGN_COUPON_HEIGHT_DP = 16;
    private static final int SIGN_COUPON_SAFE_PADDING_DP = 2;

    private final FloatPanelUi ui;
    private final FloatPanelActions actions;
    /**
     * One loader serves both the avatar and every banner image on this page.
     */
    private final FloatImageLoader imageLoader;
    /**
     * Incremented each time buildBannerArea runs; any sequential banner load carrying an older
     * value stops at its next step.
     */
    private int bannerLoadGeneration;

    /**
     * The image loader is created from ui.activity(), so ui must already be able to supply its
     * activity here.
     */
    public MyPageBuilder(FloatPanelUi ui, FloatPanelActions actions) {
        this.ui = ui;
        this.actions = actions;
        this.imageLoader = new FloatImageLoader(ui.activity());
    }

    /**
     * Child order defines the page from top to bottom; padding and spacing are converted from dp
     * through ui.
     */
    public View build(FloatPanelData data) {
        LinearLayout body = ui.vertical();
        body.setPadding(ui.dp(16), ui.dp(14), ui.dp(16), ui.dp(12));
        body.addView(buildUserHeader(data));
        body.addView(ui.space(10));
        // The asset row gets a fixed 86dp height, which holds the three cards and the dividers
        // between them.
        body.addView(buildAssets(data), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(86)));
        body.addView(ui.space(10));
        body.addView(buildModuleGrid());
        body.addView(ui.space(10));
        // Zero height with weight 1 lets the banner scroll area take whatever vertical space is
        // left after the fixed sections.
        body.addView(buildBannerArea(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return body;
    }

    /**
     * Builds a row of the avatar, a nickname and account column, then three icon buttons, laid out
     * left to right.
     */
    public View buildUserHeader(FloatPanelData data) {
        LinearLayout header = ui.horizontal();
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Color.TRANSPARENT);
        header.setPadding(ui.dp(10), ui.dp(10), ui.dp(10), ui.dp(10));
        ImageView avatar = ui.image("dh_attract_traffic_float_avatar");
        // The same avatar drawable serves as the placeholder shown when data.avatar cannot be
        // loaded.
        imageLoader.load(data.avatar, avatar, ui.drawable("dh_attract_traffic_float_avatar"));
        header.addView(avatar, new LinearLayout.LayoutParams(ui.dp(48), ui.dp(48)));
        LinearLayout info = ui.vertical();
        info.setPadding(ui.dp(15), 0, 0, 0);
        TextView nickname = ui.text(ui.safe(data.nick, ""), 15, ui.textMain, true);
        nickname.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        info.addView(nickname, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(24)));
        TextView account = ui.text(formatAccount(data.account), 12, ui.textSub, false);
        account.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        info.addView(account, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(20)));
        // Width 0 with weight 1 makes the text column absorb the spare width, pushing the three
        // icons to the right edge.
        header.addView(info, new LinearLayout.LayoutParams(0, ui.dp(48), 1));
        // A msgReadStatus of exactly 1 selects the second message icon; every other value,
        // including 0, selects the first.
        addHeaderIcon(header, data.msgReadStatus == 1
                ? "dh_attract_traffic_float_message_2"
                : "dh_attract_traffic_float_message_1", 3);
        // The -1 page value matches neither 3 nor 4, so this icon falls through to the logout
        // dialog branch.
        addHeaderIcon(header, "dh_attract_traffic_float_logout", -1);
        addHeaderIcon(header, "dh_attract_traffic_float_setting", 4);
        return header;
    }

    /**
     * The page argument picks the click action: 3 logs an event and opens the message page, 4
     * opens settings, and any other value shows the logout dialog.
     */
    private void addHeaderIcon(LinearLayout header,
                               String resName,
                               final int page) {
        ImageView icon = ui.image(resName);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page == 3) {
                    DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_MESSAGE", "401", DHLogJson.Json().log("").toJson());
                    actions.showMessagePage();
                } else if (page == 4) {
                    actions.showSettingPage();
                } else {
                    actions.showLogoutDialog();
                }
            }
        });
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ui.dp(20), ui.dp(20));
        p.setMargins(ui.dp(10), 0, ui.dp(10), 0);
        header.addView(icon, p);
    }

    /**
     * Three equal-weight cards separated by 1dp-wide, 35dp-tall dividers, all on a shared card
     * background.
     */
    private View buildAssets(FloatPanelData data) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(ui.drawable("dh_attract_traffic_float_card_bg"));

        // pltCoin is shown in thousandths via formatLi; tapping this card only shows a toast and
        // logs the click.
        row.addView(assetCard("钱包", formatLi(data.pltCoin), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ui.activity(), "该功能暂未开放", Toast.LENGTH_SHORT).show();
                DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_WALLET", "401", DHLogJson.Json().log("").toJson());
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        row.addView(ui.assetDivider("#f0f0f0"), new LinearLayout.LayoutParams(ui.dp(1), ui.dp(35)));

        // Shows the voucher count with a unit suffix; tapping switches the main page to tab index
        // 1.
        row.addView(assetCard("代金券", String.valueOf(data.cardCount) + "张", "待使用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.showMainPage(1);
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        row.addView(ui.assetDivider("#f0f0f0"), new LinearLayout.LayoutParams(ui.dp(1), ui.dp(35)));

        // The value and desc passed here are ignored, because assetCard renders a sign button for
        // this title instead.
        row.addView(assetCard("平台签到", "签到", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_SIGN", "401", DHLogJson.Json().log("").toJson());
                actions.openTargetFeature(FloatAction.ACTION_SIGN, null);
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return row;
    }

    /**
     * The layout is chosen by comparing the title string itself, so changing the sign card's title
     * text would send it down the generic branch.
     */
    private View assetCard(String title,
                           String value,
                           String desc,
                           View.OnClickListener listener) {
        LinearLayout card = ui.vertical();
        card.setGravity(Gravity.CENTER);

        if ("平台签到".equals(title)) {
            card.addView(ui.text(title, 14, ui.textMain, true));
            // The sign area's width is signButtonContainerWidth (134dp with the current
            // constants), wide enough to fit the coupon badge that sticks out to the right of the
            // button.
            LinearLayout.LayoutParams signP = new LinearLayout.LayoutParams(
                    ui.dp(signButtonContainerWidth()), ui.dp(34));
            signP.setMargins(0, ui.dp(5), 0, 0);
            card.addView(buildSignButton(), signP);
            // Placed ahead of the optional listener assignment so the sign card stays clickable
            // even if no listener is passed.
            card.setClickable(true);
        } else {
            // Generic card: a centred title with a small arrow next to it, a highlighted value,
            // then a secondary description line.
            FrameLayout titleLayout = new FrameLayout(ui.activity());
            TextView titleName = ui.text(title, 14, ui.textMain, true);
            titleLayout.addView(titleName, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ui.dp(18), Gravity.CENTER));
            ImageView more = ui.image("dh_attract_traffic_float_more");
            FrameLayout.LayoutParams moreP = new FrameLayout.LayoutParams(ui.dp(14), ui.dp(14), Gravity.CENTER);
            // The arrow is centred, then shifted right by 15dp plus 7dp per title character to
            // approximate the end of the centred text; a two-character title gives 29dp.
            moreP.leftMargin = ui.dp(15 + title.length() * 7);
            titleLayout.addView(more, moreP);
            card.addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(18)));
            TextView middle = ui.text(value, 15, ui.orange, false);
            LinearLayout.LayoutParams middleP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(24));
            middleP.setMargins(0, ui.dp(3), 0, ui.dp(3));
            card.addView(middle, middleP);
            card.addView(ui.text(desc, 12, ui.textSub2, false));
        }
        // A null listener simply leaves the card with no click handler; nothing fails.
        if (listener != null) {
            card.setOnClickListener(listener);
        }
        return card;
    }

    /**
     * Overlays a coupon badge on the sign button: the button sits at the bottom of the frame and
     * the badge at the top, offset to the right.
     */
    private View buildSignButton() {
        FrameLayout button = new FrameLayout(ui.activity());
        int containerWidth = signButtonContainerWidth();
        // Centres the button in the container: (134 - 60) / 2 = 37dp from the left.
        int signLeft = (containerWidth - SIGN_BUTTON_WIDTH_DP) / 2;
        TextView sign = ui.text("签到", 13, Color.WHITE, true);
        sign.setBackgroundResource(ui.drawable("dh_attract_traffic_float_sign"));
        FrameLayout.LayoutParams signLp = new FrameLayout.LayoutParams(
                ui.dp(SIGN_BUTTON_WIDTH_DP), ui.dp(SIGN_BUTTON_HEIGHT_DP), Gravity.BOTTOM | Gravity.LEFT);
        signLp.leftMargin = ui.dp(signLeft);
        button.addView(sign, signLp);

        TextView coupon = ui.text("送优惠券", 9, Color.WHITE, false);
        coupon.setBackgroundResource(ui.drawable("dh_attract_traffic_float_coupon_button"));
        FrameLayout.LayoutParams couponLp = new FrameLayout.LayoutParams(
                ui.dp(SIGN_COUPON_WIDTH_DP), ui.dp(SIGN_COUPON_HEIGHT_DP), Gravity.TOP | Gravity.LEFT);
        // The badge starts 50dp past the button's left edge, so 37 + 50 = 87dp, and it ends at 87
        // + 45 = 132dp, leaving the 2dp safe padding before the 134dp container edge.
        couponLp.leftMargin = ui.dp(signLeft + SIGN_COUPON_LEFT_DP);
        button.addView(coupon, couponLp);
        return button;
    }

    /**
     * Adds the coupon overhang on both sides so the button stays centred. With the current values
     * the badge ends at 50 + 45 = 95dp, overhangs the 60dp button by 35dp, and the width is 60 +
     * 35*2 + 2*2 = 134dp.
     */
    private int signButtonContainerWidth() {
        int couponRightOnSign = SIGN_COUPON_LEFT_DP + SIGN_COUPON_WIDTH_DP;
        int rightOverflow = Math.max(0, couponRightOnSign - SIGN_BUTTON_WIDTH_DP);
        return SIGN_BUTTON_WIDTH_DP + rightOverflow * 2 + SIGN_COUPON_SAFE_PADDING_DP * 2;
    }

    /**
     * An empty or null account gives an empty string rather than a bare prefix.
     */
    private String formatAccount(String account) {
        return TextUtils.isEmpty(account) ? "" : "ID " + account;
    }

    /**
     * Divides by 1000 exactly, since that division always terminates, and prints without exponent
     * notation: 12500 gives "12.5", 10000 gives "10" rather than "1E+1", and 0 gives "0".
     */
    private String formatLi(long li) {
        return BigDecimal.valueOf(li).divide(BigDecimal.valueOf(1000L))
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Each call starts a new load generation, so loads still running for a previously built banner
     * list stop at their next step.
     */
    private View buildBannerArea() {
        final int generation = ++bannerLoadGeneration;
        ScrollView scrollView = new ScrollView(ui.activity());
        // With fillViewport off, the content keeps its own height and is not stretched to fill the
        // scroll view when the banners are shorter.
        scrollView.setFillViewport(false);
        LinearLayout list = ui.vertical();
        // The list is the scroll view's only child, as ScrollView permits.
        scrollView.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final List<BannerHolder> holders = new ArrayList<>();
        List<FloatBannerConfig> banners = resolveBannerConfigs();
        for (int i = 0; i < banners.size(); i++) {
            final FloatBannerConfig bannerData = banners.get(i);
            final BannerHolder holder = createBannerItem(bannerData);
            holders.add(holder);
            list.addView(holder.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ui.dp(BANNER_HEIGHT_DP)));
            // Spacing goes only between banners, not after the last one; an empty banner list
            // leaves the scroll view empty.
            if (i < banners.size() - 1) {
                list.addView(ui.space(8));
            }
        }
        // Loading starts at index 0 and continues through the completion callbacks; an empty
        // holder list returns at once.
        loadBannerSequentially(holders, 0, generation);
        return scrollView;
    }

    /**
     * Returns a new list and leaves the config untouched; a missing config or banner array gives
     * an empty list.
     */
    private List<FloatBannerConfig> resolveBannerConfigs() {
        List<FloatBannerConfig> result = new ArrayList<>();
        FloatConfig config = FloatDisplay.getFloatConfig();
        if (null == config || null == config.bannerArray) return result;
        for (int i = 0; i < config.bannerArray.size(); i++) {
            FloatBannerConfig banner = config.bannerArray.get(i);
            // Null entries and entries with an empty or null pngUrl are dropped, so every returned
            // banner has an image URL.
            if (banner != null && !TextUtils.isEmpty(banner.pngUrl)) {
                result.add(banner);
            }
        }
        return result;
    }

    /**
     * Creates one banner cell: a full-size clickable image, an optional centred progress spinner,
     * and a width listener that reapplies the aspect ratio.
     */
    private BannerHolder createBannerItem(final FloatBannerConfig bannerData) {
        final FrameLayout container = new FrameLayout(ui.activity());
        final ImageView banner = new ImageView(ui.activity());
        // FIT_XY stretches the image to fill the container; the aspect ratio is kept by resizing
        // the container's height, not the image.
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        banner.setAdjustViewBounds(false);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_BANNER", "401", DHLogJson.Json().log("").toJson());
                // The banner's own config is passed along so the action knows which banner was
                // tapped.
                actions.openTargetFeature(FloatAction.ACTION_BANNER, bannerData);
            }
        });
        container.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The spinner exists only when bannerData is non-null; otherwise loadingView stays null,
        // and later code checks for that.
        ProgressBar loading = null;
        if (null != bannerData) {
            loading = new ProgressBar(ui.activity());
            loading.setVisibility(View.GONE);
            container.addView(loading, new FrameLayout.LayoutParams(
                    ui.dp(32), ui.dp(32), Gravity.CENTER));
        }
        final BannerHolder holder = new BannerHolder(container, banner, loading, bannerData);
        // Only a width change triggers a new aspect adjustment; the height change that
        // adjustBannerAspect itself causes keeps the width the same, so it does not set off
        // another adjustment.
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft) {
                    adjustBannerAspect(holder);
                }
            }
        });
        return holder;
    }

    /**
     * Loads one banner at a time: the next index starts only after the current image's callback
     * fires, whether it succeeded or failed.
     */
    private void loadBannerSequentially(final List<BannerHolder> holders,
                                        final int index,
                                        final int generation) {
        // Stops when a newer build has replaced this generation, when the list is null, or when
        // every index has been handled.
        if (generation != bannerLoadGeneration || null == holders || index >= holders.size()) return;
        final BannerHolder holder = holders.get(index);
        // Holders without banner data are skipped at once by moving on to the next index.
        if (null == holder.bannerData) {
            loadBannerSequentially(holders, index + 1, generation);
            return;
        }
        if (null != holder.loadingView) holder.loadingView.setVisibility(View.VISIBLE);
        imageLoader.load(holder.bannerData.pngUrl, holder.imageView,
                ui.drawable("dh_attract_traffic_float_banner_error"), new FloatImageLoader.Callback() {
                    @Override
                    public void onComplete(boolean success) {
                        // A callback arriving after a rebuild is ignored, so it neither touches
                        // stale views nor continues the old chain.
                        if (generation != bannerLoadGeneration) return;
                        if (null != holder.loadingView) holder.loadingView.setVisibility(View.GONE);
                        // Runs even when the load fails, so the error drawable also gets sized to
                        // its aspect ratio if it reports an intrinsic size.
                        adjustBannerAspect(holder);
                        loadBannerSequentially(holders, index + 1, generation);
                    }
                });
    }

    /**
     * Sets the container height to width × intrinsic height / intrinsic width, deferred through
     * post so a width from the layout pass can be used.
     */
    private void adjustBannerAspect(final BannerHolder holder) {
        if (null == holder || null == holder.container || null == holder.imageView) return;
        holder.container.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = holder.imageView.getDrawable();
                // Drawables with no intrinsic size (zero or negative), or no drawable at all,
                // leave the current height as it is.
                if (null == drawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
                int width = holder.container.getWidth();
                // Before the container has been laid out its width is 0, so the parent's width is
                // used instead; if that is also 0, nothing changes.
                if (width <= 0 && holder.container.getParent() instanceof View) {
                    width = ((View) holder.container.getParent()).getWidth();
                }
                if (width <= 0) return;
                // A 1000px-wide container with a 750×300 image gives round(1000 × 300 / 750) =
                // 400px; the value is never below 1.
                int targetHeight = Math.max(1, Math.round(
                        width * drawable.getIntrinsicHeight() * 1.0F / drawable.getIntrinsicWidth()));
                android.view.ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
                // Layout params are set again only when the height actually changes, which avoids
                // extra layout passes.
                if (null != containerParams && containerParams.height != targetHeight) {
                    containerParams.height = targetHeight;
                    holder.container.setLayoutParams(containerParams);
                }
                android.view.ViewGroup.LayoutParams imageParams = holder.imageView.getLayoutParams();
                // Keeps the image filling the resized container so FIT_XY stretches it to the new
                // height.
                if (null != imageParams && imageParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.imageView.setLayoutParams(imageParams);
                }
            }
        });
    }

    /**
     * Two equal-weight 76dp items: the gift item opens the welfare page at index 1, and the second
     * logs an event and then opens its target feature.
     */
    private View buildModuleGrid() {
        LinearLayout row = ui.horizontal();
        row.setBackgroundResource(ui.drawable("dh_attract_traffic_float_card_bg"));
        row.setPadding(ui.dp(8), ui.dp(10), ui.dp(8), ui.dp(10));
        row.addView(moduleItem("dh_attract_traffic_float_gift", "礼包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actions.showWelfarePage(1);
            }
        }), new LinearLayout.LayoutParams(0, ui.dp(76), 1));
        row.addView(moduleItem("dh_attract_traffic_float_saving_card", "省钱卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHLogger.d("000000::SDK_CLIENT_SDW_CLICK_SAVE_CARD", "401", DHLogJson.Json().log("").toJson());
                actions.openTargetFeature(FloatAction.ACTION_SHANZHUAN, null);
            }
        }), new LinearLayout.LayoutParams(0, ui.dp(76), 1));
        return row;
    }

    /**
     * A 42dp icon above a label, with the whole column acting as one click target.
     */
    private View moduleItem(String iconName, String label, View.OnClickListener listener) {
        LinearLayout item = ui.vertical();
        item.setGravity(Gravity.CENTER);
        item.addView(ui.image(iconName), new LinearLayout.LayoutParams(ui.dp(42), ui.dp(42)));
        LinearLayout.LayoutParams textp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(22));
        textp.setMargins(0, ui.dp(3), 0, 0);
        item.addView(ui.text(label, 14, ui.textMain, false), textp);
        item.setOnClickListener(listener);
        return item;
    }

    /**
     * Holds the views and config for one banner so the loader and the resize step can reach them
     * without looking them up again; loadingView is null when no spinner was created.
     */
    private static class BannerHolder {
        final FrameLayout container;
        final ImageView imageView;
        final ProgressBar loadingView;
        final FloatBannerConfig bannerData;

        BannerHolder(FrameLayout container,
                     ImageView imageView,
                     ProgressBar loadingView,
                     FloatBannerConfig bannerData) {
            this.container = container;
            this.imageView = imageView;
            this.loadingView = loadingView;
            this.bannerData = bannerData;
        }
    }
}
