/*
 * Application subclass whose onCreate only runs DHApplication's startup.
 */
package com.dh.ad.channel.tobid;

import com.dh.framework.app.DHApplication;

public class Application extends DHApplication {


    @Override
    public void onCreate() {
        super.onCreate();
    }

}
