/*
 * Application subclass that runs the framework's own onCreate and then calls initApplication on
 * each advert platform registered in AdvertKit.
 */
package com.dh.platform.channel.advert;

import com.dh.framework.app.DHApplication;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.common.AdvertKit;

/**
 * 渠道包 Application 类
 *
 */
public class Application extends DHApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        for (IDHPlatformUnion union : AdvertKit.getPlatforms()) {
            // Null entries are skipped, and an exception from one platform is logged so the
            // remaining platforms still run.
            if (union != null) try {
                union.initApplication(this);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e(e.getMessage());
            }
        }
    }
}
