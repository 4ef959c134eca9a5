/*
 * Builds the secondary pages of a floating panel as plain Android views: a message list, a
 * settings page and a rebate activity detail page. Every page starts from pageWithHeader, which
 * creates a vertical container with a back button, a centred title and a balancing spacer; each
 * builder then appends a weighted ScrollView below that header. The back button and the logout and
 * agreement rows send taps to FloatPanelActions or to the DALVADEXHelper exec call. Widgets,
 * colours, drawables and dp sizes come from the FloatPanelUi helper, and data comes from
 * FloatPanelData, which the builders only read.
 */
package com.dalvadex.attracttraffic.floatview.page;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.DALVADEXHelper;
import com.dh.framework.utils.SelneNexParam;
import com.dh.platform.channel.dianhunv2.DHPlatform2dianhunv2;
import com.dalvadex.attracttraffic.floatview.FloatPanelActions;
import com.dalvadex.attracttraffic.floatview.FloatPanelData;
import com.dalvadex.attracttraffic.floatview.ui.FloatImageLoader;
import com.dalvadex.attracttraffic.floatview.ui.FloatPanelUi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stateless apart from its final collaborators, so one instance can build any number of pages.
 * Each build call returns a fresh view tree for the caller to attach.
 */
public class SubPageBuilder {
    /**
     * These titles serve both as row labels and as keys that settingRow compares by equals, so
     * editing the text changes which rows get arrows, click handlers or the placeholder value.
     */
    private final String TITLE_PHONE = "手机号码";
    private final String TITLE_REALNAME = "实名认证";
    private final String TITLE_LOGIN_PWD = "登录密码";
    private final String TITLE_PRIVACY_AGREEMENT = "隐私政策";
    private final String TITLE_USER_AGREEMENT = "用户协议";

    private final FloatPanelUi ui;
    private final FloatPanelActions actions;
    private final MyPageBuilder myPageBuilder;
    private final FloatImageLoader imageLoader;

    public SubPageBuilder(FloatPanelUi ui, FloatPanelActions actions, MyPageBuilder myPageBuilder) {
        this.ui = ui;
        this.actions = actions;
        this.myPageBuilder = myPageBuilder;
        // The image loader is bound to the panel's activity once and reused for every avatar this
        // builder loads.
        imageLoader = new FloatImageLoader(ui.activity());
    }

    /**
     * Defaults to portrait mode, so the page gets the drawable background rather than the flat
     * grey one.
     */
    public View buildMessagePage(final FloatPanelData data) {
        return buildMessagePage(data, false);
    }

    /**
     * Returns either an empty-state column or a scrolling list of message cards. In both cases the
     * body uses height 0 with weight 1, so it fills whatever space the header leaves.
     */
    public View buildMessagePage(final FloatPanelData data, boolean landMode) {
        LinearLayout root = pageWithHeader("消息中心");
        if (landMode) {
            root.setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else {
            root.setBackgroundResource(ui.drawable("dh_attract_traffic_float_message_page_bg"));
        }
        // A null list and an empty list both show the empty-state illustration and return early,
        // so the loop below can dereference data.msg without a check.
        if (data.msg == null || data.msg.size() == 0) {
            LinearLayout empty = ui.vertical();
            empty.setGravity(Gravity.CENTER);
            ImageView icon = ui.image("dh_attract_traffic_float_no_message");
            empty.addView(icon, new LinearLayout.LayoutParams(ui.dp(101), ui.dp(79)));
            TextView text = ui.text("暂无消息哦，多去接触新游戏吧！", 16, Color.parseColor("#666666"), false);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ui.dp(28));
            textParams.setMargins(0, ui.dp(22), 0, 0);
            empty.addView(text, textParams);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            return root;
        }

        ScrollView scrollView = new ScrollView(ui.activity());
        // fillViewport stretches a short list to the full viewport height. With clipToPadding off,
        // cards can scroll through the list's 15 dp padding instead of being cut at its edge.
        scrollView.setFillViewport(true);
        scrollView.setClipToPadding(false);
        LinearLayout list = ui.vertical();
        list.setPadding(ui.dp(15), ui.dp(15), ui.dp(15), ui.dp(15));
        scrollView.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < data.msg.size(); i++) {
            FloatPanelData.BoxSysMsg msg = data.msg.get(i);
            list.addView(messageCard(msg));
            // Spacers go only between cards, never after the last one. For example, three messages
            // produce card, space, card, space, card: two 15 dp gaps.
            if (i < data.msg.size() - 1) {
                list.addView(ui.space(15));
            }
        }
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    public View buildSettingPage(final FloatPanelData data) {
        return buildSettingPage(data, false);
    }

    /**
     * Stacks a 55 dp user header, an 8 dp gap, the two agreement rows with dividers, a flexible
     * filler and the logout button, all inside one ScrollView.
     */
    public View buildSettingPage(final FloatPanelData data, boolean landMode) {
        LinearLayout root = pageWithHeader("设置");
        if (landMode) {
            root.setBackgroundColor(Color.WHITE);
        } else {
            root.setBackgroundResource(ui.drawable("dh_attract_traffic_float_setting_page_bg"));
        }

        ScrollView scroll = new ScrollView(ui.activity());
        scroll.setFillViewport(true);
        scroll.setVerticalScrollBarEnabled(false);

        LinearLayout content = ui.vertical();
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is MATCH_PARENT and the ScrollView fills its viewport, so the weighted
        // filler below can push the logout button to the bottom when the rows are shorter than the
        // screen.
        scroll.addView(content, contentParams);

        content.addView(buildSettingUserHeader(data), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(55)));
        content.addView(ui.space(8));

        LinearLayout linkCard = ui.vertical();
        linkCard.setPadding(ui.dp(16), 0, ui.dp(16), 0);
        // Both rows pass an empty value, so neither shows a right-hand value text. Their titles
        // match the agreement constants, so each gets an arrow and a click handler.
        linkCard.addView(settingRow("dh_attract_traffic_float_agreement", 15, 15, TITLE_USER_AGREEMENT, ""), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(54)));
        linkCard.addView(settingDivider());
        linkCard.addView(settingRow("dh_attract_traffic_float_privacy", 15, 18, TITLE_PRIVACY_AGREEMENT, ""), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(54)));
        linkCard.addView(settingDivider());
        content.addView(linkCard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 填入剩余空间
        View pushSpace = ui.space(1);
        // With height 0 and weight 1, this spacer takes all leftover height. If it were removed,
        // the logout button would sit directly under the rows.
        content.addView(pushSpace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView logout = ui.text("退出登录", 15, Color.WHITE, true);
        logout.setBackgroundResource(ui.drawable("dh_attract_traffic_float_logout_ok_bg"));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only opens the logout dialog through actions; it does not log out by
                // itself.
                actions.showLogoutDialog();
            }
        });

        LinearLayout.LayoutParams logoutParams = new LinearLayout.LayoutParams(ui.dp(245), ui.dp(45));
        logoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoutParams.setMargins(0, ui.dp(22), 0, ui.dp(10));
        content.addView(logout, logoutParams);

        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        return root;
    }

    public View buildRebateDetailPage(FloatPanelData.Rebate rebate) {
        return buildRebateDetailPage(rebate, false);
    }

    /**
     * The header is built with backPage 1 and backWelfareTab 2. Because the tab is not negative,
     * the back button calls showWelfarePage(2) rather than showMainPage.
     */
    public View buildRebateDetailPage(final FloatPanelData.Rebate rebate, boolean landMode) {
        // The "活动详情" title also triggers the special header styling in pageWithHeader, which
        // removes the page padding. The ScrollView padding set below restores the same 14/12/14/10
        // dp inset for the body.
        LinearLayout root = pageWithHeader("活动详情", 1, 2, landMode, "dh_attract_traffic_float_welfare_back");
        root.setBackgroundResource(ui.drawable("dh_attract_traffic_float_welfare_panel_bg"));

        ScrollView scrollView = new ScrollView(ui.activity());
        scrollView.setFillViewport(true);
        LinearLayout content = ui.vertical();
        content.setPadding(ui.dp(15), ui.dp(17), ui.dp(15), ui.dp(20));
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView info = ui.text("", 14, Color.parseColor("#333333"), false);
        info.setGravity(Gravity.LEFT);
        info.setLineSpacing(ui.dp(2), 1f);
        // rebate.sub is treated as HTML. A null value becomes an empty string through ui.safe, so
        // fromHtml never receives null.
        info.setText(fromHtml(ui.safe(rebate.sub, "")));
        info.setLinksClickable(true);
        // LinkMovementMethod is what makes anchor spans in the HTML respond to taps;
        // setLinksClickable alone does not dispatch clicks.
        info.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(info, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        scrollView.setPadding(ui.dp(14), ui.dp(12), ui.dp(14), ui.dp(10));
        root.addView(scrollView, scrollLayoutParams);

        return root;
    }

    /**
     * API 24 and higher require a mode argument. FROM_HTML_MODE_LEGACY keeps the same block
     * spacing as the single-argument overload used on older versions, so both paths render alike.
     */
    private Spanned fromHtml(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    /**
     * An empty or null account produces an empty string, not a bare "ID " prefix.
     */
    private String formatAccount(String account) {
        return TextUtils.isEmpty(account) ? "" : "ID " + account;
    }

    /**
     * Returns an empty string for zero or negative input. Otherwise it formats the value as a
     * yyyy-MM-dd string in the device's default time zone. Locale.US keeps the digits ASCII
     * whatever the user's locale is.
     */
    private String formatDate(long value) {
        if (value <= 0) {
            return "";
        }
        // values below this threshold are treated as seconds
        if (value < 10000000000L) {
            value = value * 1000L;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(value));
    }

    /**
     * Builds a titled block: an 8 dp dot and a bold 15 sp title in a 28 dp row, followed by
     * wrapping 14 sp body text with a 14 dp bottom margin that separates it from the next section.
     */
    private View detailSection(String title, String content) {
        LinearLayout section = ui.vertical();

        LinearLayout titleRow = ui.horizontal();
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView dot = ui.image("dh_attract_traffic_float_welfare_dot");
        titleRow.addView(dot, new LinearLayout.LayoutParams(ui.dp(8), ui.dp(8)));

        TextView titleText = ui.text(title, 15, Color.parseColor("#333333"), true);
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ui.dp(24), 1);
        titleParams.setMargins(ui.dp(5), 0, 0, 0);
        titleRow.addView(titleText, titleParams);
        section.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(28)));

        TextView info = ui.text(content, 14, Color.parseColor("#333333"), false);
        info.setGravity(Gravity.LEFT);
        info.setLineSpacing(ui.dp(2), 1f);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.setMargins(0, ui.dp(2), 0, ui.dp(14));
        section.addView(info, infoParams);
        return section;
    }

    /**
     * Plain pages go back to main page 0. This overload passes a welfare tab of -1, so the back
     * button uses showMainPage.
     */
    private LinearLayout pageWithHeader(String title) {
        return pageWithHeader(title, 0, false, "dh_attract_traffic_float_welfare_back");
    }

    private LinearLayout pageWithHeader(String title, final int backPage, boolean activeDetailMode, String backDrawable) {
        return pageWithHeader(title, backPage, -1, activeDetailMode, backDrawable);
    }

    /**
     * A backWelfareTab of zero or more overrides backPage. Only a negative tab makes the back
     * button return to the main page at index backPage.
     */
    private LinearLayout pageWithHeader(String title, final int backPage, final int backWelfareTab, boolean activeDetailMode, String backDrawable) {
        LinearLayout page = ui.vertical();
        page.setPadding(ui.dp(14), ui.dp(12), ui.dp(14), ui.dp(10));
        LinearLayout header = ui.horizontal();
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = ui.image(backDrawable);
        back.setPadding(ui.dp(8), ui.dp(8), ui.dp(8), ui.dp(8));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backWelfareTab >= 0) {
                    actions.showWelfarePage(backWelfareTab);
                } else {
                    actions.showMainPage(backPage);
                }
            }
        });
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(ui.dp(40), ui.dp(40));
        header.addView(back, backParams);
        TextView titleText = ui.text(title, 17, ui.textMain, true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ui.dp(40), 1);
        header.addView(titleText, titleParams);
        // The 40 dp spacer mirrors the 40 dp back button, so the weighted title stays centred
        // across the header width.
        header.addView(ui.space(40, 40));

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ui.dp(44)
        );
        // The detail styling is chosen by comparing the title text, so any page given this exact
        // title gets the 54 dp header, the zero page padding and the 14 dp back-button margin.
        // activeDetailMode only picks between a white background and the drawable one.
        if ("活动详情".equals(title)) {
            if (activeDetailMode) {
                header.setBackgroundColor(Color.WHITE);
            } else {
                header.setBackgroundResource(ui.drawable("dh_attract_traffic_float_setting_page_bg"));
            }
            headerParams.height = ui.dp(54);
            page.setPadding(0, 0, 0, 0);
            backParams.setMargins(ui.dp(14), 0, 0, 0);
        }

        page.addView(header, headerParams);
        return page;
    }

    /**
     * Lays out one 65 dp card: a 35 dp icon, a weighted text column and a right-aligned date whose
     * width wraps its content.
     */
    private View messageCard(final FloatPanelData.BoxSysMsg msg) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(ui.drawable("dh_attract_traffic_float_message_card_bg"));
        row.setPadding(ui.dp(15), 0, ui.dp(15), 0);
        row.addView(ui.image("dh_attract_traffic_float_message_big"), new LinearLayout.LayoutParams(ui.dp(35), ui.dp(35)));

        LinearLayout textBox = ui.vertical();
        textBox.setGravity(Gravity.CENTER_VERTICAL);
        textBox.setPadding(ui.dp(10), 0, ui.dp(8), 0);
        TextView title = ui.text(msg.title, 15, Color.parseColor("#333333"), true);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // With no content line, the title takes the full 35 dp so it lines up with the icon.
        // Otherwise it shrinks to 19 dp, and the 5 dp margin plus the 18 dp content line make a 42
        // dp text block.
        textBox.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TextUtils.isEmpty(msg.content) ? ui.dp(35) : ui.dp(19)));
        if (!TextUtils.isEmpty(msg.content)) {
            TextView content = ui.text(msg.content, 14, Color.parseColor("#666666"), false);
            content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            content.setSingleLine(true);
            content.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(18));
            contentParams.setMargins(0, ui.dp(5), 0, 0);
            textBox.addView(content, contentParams);
        }
        row.addView(textBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // msg.ct goes through formatDate, so a missing or zero timestamp shows as blank rather
        // than as an epoch date.
        TextView time = ui.text(formatDate(msg.ct), 14, Color.parseColor("#666666"), false);
        time.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        time.setSingleLine(true);
        row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The card is wrapped in a vertical container so that its fixed 65 dp height is set here
        // and is not overridden by the list's default child params.
        LinearLayout halfRow = ui.vertical();

        halfRow.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(65)));
        return halfRow;
    }

    private View buildSettingUserHeader(final FloatPanelData data) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ui.dp(16), 0, ui.dp(16), 0);
        ImageView avatar = ui.image("dh_attract_traffic_float_avatar");
        // The avatar drawable is set first as the default image, and the same drawable is also
        // passed to the loader, presumably for use while data.avatar loads or if it fails.
        imageLoader.load(data.avatar, avatar, ui.drawable("dh_attract_traffic_float_avatar"));
        row.addView(avatar, new LinearLayout.LayoutParams(ui.dp(35), ui.dp(35)));

        LinearLayout textBox = ui.vertical();
        textBox.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = ui.text(ui.safe(data.nick, ""), 15, Color.parseColor("#333333"), true);
        name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(21));
        nameParams.setMargins(ui.dp(10), ui.dp(2), 0, 0);
        textBox.addView(name, nameParams);
        TextView id = ui.text(formatAccount(data.account), 12, Color.parseColor("#666666"), false);
        id.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        id.setSingleLine(true);
        id.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams idParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui.dp(18));
        idParams.setMargins(ui.dp(10), 0, 0, 0);
        textBox.addView(id, idParams);
        row.addView(textBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ImageView copy = ui.image("dh_attract_traffic_float_copy");
        row.addView(copy, new LinearLayout.LayoutParams(ui.dp(20), ui.dp(20)));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text joins nick and account with a comma, for example nick "A" and
                // account "123" give "A,123"; the toast is shown right after the copyText call.
                actions.copyText(data.nick + "," + data.account);
                Toast.makeText(ui.activity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        return row;
    }

    /**
     * iconW and iconH are dp sizes for the icon inside a fixed 35 dp column. When a value text is
     * present, it shares the remaining width equally with the title because both have weight 1.
     */
    private View settingRow(String icon, int iconW, int iconH, final String title, String value) {
        LinearLayout row = ui.horizontal();
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, 0, 0, 0);
        FrameLayout iconBox = new FrameLayout(ui.activity());
        ImageView iconView = ui.image(icon);
        iconBox.addView(iconView, new FrameLayout.LayoutParams(ui.dp(iconW), ui.dp(iconH), Gravity.LEFT | Gravity.CENTER_VERTICAL));
        row.addView(iconBox, new LinearLayout.LayoutParams(ui.dp(35), ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleText = ui.text(title, 15, Color.parseColor("#333333"), false);
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleText.setSingleLine(true);
        row.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (!TextUtils.isEmpty(value)) {
            TextView valueText = ui.text(value, 14, Color.parseColor("#666666"), false);
            valueText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            valueText.setSingleLine(true);
            valueText.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(valueText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else if (TITLE_PHONE.equals(title)) {
            TextView valueText = ui.text("未绑定", 14, Color.parseColor("#666666"), false);
            valueText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            valueText.setSingleLine(true);
            valueText.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(valueText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Only the two agreement titles get the arrow and click handler; every other row stays
        // non-interactive.
        if (TITLE_PRIVACY_AGREEMENT.equals(title) || TITLE_USER_AGREEMENT.equals(title)) {
            ImageView arrow = ui.image("dh_attract_traffic_float_more");
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ui.dp(5), ui.dp(9));
            arrowParams.setMargins(ui.dp(10), 0, 0, 0);
            row.addView(arrow, arrowParams);
            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two parameter strings differ only in event_key: "dh_user_private" for
                    // the privacy row and "dh_user_server" for the user agreement row.
                    String par = "";
                    if (TITLE_PRIVACY_AGREEMENT.equals(title)) {
                        par = SelneNexParam.Builder()
                                .put("plugin_type", "tools")
                                .put("unionsdk_type", "platform")
                                .put("event_type", "showPolicyDialogByKey")
                                .put("event_key", "dh_user_private")
                                .toString();
                    } else if (TITLE_USER_AGREEMENT.equals(title)) {
                        par = SelneNexParam.Builder()
                                .put("plugin_type", "tools")
                                .put("unionsdk_type", "platform")
                                .put("event_type", "showPolicyDialogByKey")
                                .put("event_key", "dh_user_server")
                                .toString();
                    }

                    // The built parameter string is passed to DALVADEXHelper exec together with
                    // the panel activity and the callback from DHPlatform2dianhunv2.
                    DALVADEXHelper.getInstance().exec(ui.activity(), par, DHPlatform2dianhunv2.getInstance().getDALVADEXCallback());
                }
            });
        }
        return row;
    }

    /**
     * Returns a 1 px full-width grey line. Its params are set on the view itself, so callers can
     * add it without passing layout params.
     */
    private View settingDivider() {
        View line = new View(ui.activity());
        line.setBackgroundColor(Color.parseColor("#e1e1e1"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(params);
        return line;
    }
}
