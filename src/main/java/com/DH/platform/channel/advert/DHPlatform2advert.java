/*
 * Singleton advert platform that inherits all of its behaviour from AdvertPlatform and only
 * supplies its own SDK version.
 */
package com.dh.platform.channel.advert;

import com.dh.platform.common.AdvertPlatform;

public class DHPlatform2advert extends AdvertPlatform {

    private static final DHPlatform2advert INSTANCE = new DHPlatform2advert();
    private DHPlatform2advert() {
    }

    @Override
    public String sdkVersion() {
        return "2.0";
    }

    public static DHPlatform2advert getInstance() {
        return INSTANCE;
    }

}
