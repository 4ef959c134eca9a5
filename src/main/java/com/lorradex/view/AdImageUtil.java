package com.lorradex.view;

import android.view.View;

/** The app's view that opens a download ad's detail. */
public class AdImageUtil {
    public final View view;

    public AdImageUtil(View view) {
        this.view = view;
    }

    /** What the bridge carries for it: the view. */
    public static Object convert(AdImageUtil util) {
        return util == null ? null : util.view;
    }
}
