package com.dalvadex.widget.vip;

import android.app.Activity;
import android.view.View;

import com.dalvadex.widget.FloatWindow;

/**
 * The VIP float ball (layout dalvadex_vip_float): draggable, docks at an edge; its red mark shows
 * while there are unread gifts.
 */
public class VipWindow extends FloatWindow {

    public VipWindow(Activity activity, VipDisplay display) {
        super(activity, "dalvadex_vip_float", display);
    }

    public void setMark(boolean unread) {
        View mark = getView("dalvadex_vip_float_mark");
        if (mark != null) {
            mark.setVisibility(unread ? View.VISIBLE : View.GONE);
        }
    }
}
