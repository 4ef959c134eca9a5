package com.dalvadex.widget.vip;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dalvadex.widget.FloatDisplay;
import com.dalvadex.widget.FloatWindow;
import com.dalvadex.widget.vip.net.Request;
import com.dalvadex.widget.vip.net.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The VIP float: show(activity, role) fetches the role's VIP info and shows the ball; a tap on the
 * ball opens the VIP panel over the game (home, gifts, service pages), a tap outside closes it.
 */
public class VipDisplay extends FloatDisplay<VipWindow> {
    private static final VipDisplay INSTANCE = new VipDisplay();
    /** Gift ids seen unread (true) or read (false). */
    private static final Map<String, Boolean> GIFTS = new HashMap<String, Boolean>();

    private Bundle mData;
    private JSONObject mInfo = new JSONObject();
    private FrameLayout mPanel;

    public static VipDisplay get() {
        return INSTANCE;
    }

    public static synchronized void set(String id, boolean unread) {
        if (id == null) return;
        GIFTS.put(id, unread);
        INSTANCE.refreshMarks();
    }

    public static synchronized boolean hasUnread() {
        return GIFTS.containsValue(Boolean.TRUE);
    }

    public Bundle getData() {
        return mData;
    }

    public JSONObject getInfo() {
        return mInfo;
    }

    /** role: roleId, areaId and roleName of the role played. */
    public void show(final Activity activity, Bundle role) {
        mData = role;
        new Request(activity).getInfo(new Response<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    mInfo = new JSONObject(result);
                } catch (Exception e) {
                    Log.e("vip info parse failed:" + e);
                }
                show(activity);
            }

            @Override
            public void onFailure(String message) {
                Log.e("vip info failed:" + message);
            }
        });
    }

    @Override
    public void hide(Activity activity) {
        closePanel(activity);
        super.hide(activity);
    }

    @Override
    protected VipWindow onApply(Activity activity) {
        return new VipWindow(activity, this);
    }

    @Override
    protected void onShow(Activity activity) {
        refreshMarks();
    }

    @Override
    protected void onClick(FloatWindow view) {
        openPanel(view.getActivity());
    }

    private void refreshMarks() {
        boolean unread = hasUnread();
        for (VipWindow window : mWindows.values()) {
            if (window != null) window.setMark(unread);
        }
    }

    /** The panel lives in the activity's content view, so its pages are ordinary fragments. */
    public void openPanel(final Activity activity) {
        if (mPanel != null || activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        float d = activity.getResources().getDisplayMetrics().density;
        mPanel = new FrameLayout(activity);
        mPanel.setBackgroundColor(Color.parseColor("#66000000"));
        mPanel.setClickable(true);
        mPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel(activity);
            }
        });
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.parseColor("#2b2b33"));
        box.setClickable(true);
        LinearLayout tabs = new LinearLayout(activity);
        final FrameLayout pages = new FrameLayout(activity);
        pages.setId(View.generateViewId());
        String[] names = {"首页", "礼包", "客服"};
        for (int i = 0; i < names.length; i++) {
            final int page = i;
            TextView tab = new TextView(activity);
            tab.setText(names[i]);
            tab.setTextColor(0xFFE6B877);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(activity, pages.getId(), page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, (int) (40 * d), 1f));
        }
        box.addView(tabs);
        box.addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mPanel.addView(box, new FrameLayout.LayoutParams((int) (320 * d), (int) (300 * d), Gravity.CENTER));
        content.addView(mPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(activity, pages.getId(), 0);
    }

    private void showPage(Activity activity, int container, int page) {
        VipDataFragment fragment = page == 1 ? new VipGiftFragment() : page == 2 ? new VipFaqFragment() : new VipHomeFragment();
        activity.getFragmentManager().beginTransaction().replace(container, fragment, "dalvadex_vip_page").commitAllowingStateLoss();
    }

    public void closePanel(Activity activity) {
        if (mPanel == null) return;
        FragmentManager fm = activity.getFragmentManager();
        android.app.Fragment page = fm.findFragmentByTag("dalvadex_vip_page");
        if (page != null) fm.beginTransaction().remove(page).commitAllowingStateLoss();
        ((ViewGroup) mPanel.getParent()).removeView(mPanel);
        mPanel = null;
    }

    public boolean isPanelShowing() {
        return mPanel != null;
    }
}
