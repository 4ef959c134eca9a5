/*
 * Splash screen that runs the base class preparation and then initialises DHSDKAPI with this
 * activity.
 */
package com.dh.platform.channel.dianhunv2;

import com.dalvadex.DHSDKAPI;

public class SplashActivity extends com.dh.platform.widget.SplashActivity {

    @Override
    protected void onPrepare() {
        super.onPrepare();
        DHSDKAPI.getInstance().init(this);
    }
}
