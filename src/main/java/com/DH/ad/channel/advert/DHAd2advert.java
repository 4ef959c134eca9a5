/*
 * Singleton front for ad playback that forwards every call to one concrete AdChannel. The
 * channel's name is read from the "advert" field of AdvertKit's advert config and resolved through
 * AdChannelLoader on first use. Play and readiness results come back through a wrapping callback
 * that notifies the most recently stored caller callback, then each non-null callback registered
 * with AdvertKit.
 */
package com.dh.ad.channel.advert;

import android.app.Activity;

import com.dh.ad.AdChannel;
import com.dh.ad.factory.AdChannelLoader;
import com.dh.callback.IDHSDKCallback;
import com.dh.platform.common.AdvertKit;

public class DHAd2advert extends AdChannel {

    private static DHAd2advert INSTANCE = new DHAd2advert();
    /**
     * Lazily filled by getAd and kept for the life of the singleton.
     */
    private AdChannel ad;
    private Activity activity;
    private IDHSDKCallback callback;

    private DHAd2advert() {
    }

    public boolean hasAd() {
        return getAd() != null;
    }

    public AdChannel getAd() {
        // A null from the loader is not cached, so each later call tries loading again; hasAd
        // relies on this to report false while no channel resolves.
        return ad == null ? (ad = AdChannelLoader.loadChannel(AdvertKit.getAdvert().optString("advert"))) : ad;
    }


    public static DHAd2advert getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;

        getAd().init(activity, callback);
    }

    @Override
    public void playAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        getAd().playAd(activity, placement_id, adType, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, String result) {
                // Reads the field at result time, so if another call stores a new callback before
                // the result arrives, the result goes to that newer one.
                DHAd2advert.this.callback.onDALVADEXResult(requestCode,resultCode,result);
                for (IDHSDKCallback cl : AdvertKit.getCallbacks()) {
                    if (cl != null) {
                        cl.onDALVADEXResult(requestCode, resultCode, result);
                    }
                }
            }
        });
    }

    @Override
    public void couldPlayAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        getAd().couldPlayAd(activity, placement_id, adType, new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, String result) {
                DHAd2advert.this.callback.onDALVADEXResult(requestCode,resultCode,result);
                for (IDHSDKCallback cl : AdvertKit.getCallbacks()) {
                    if (cl != null) {
                        cl.onDALVADEXResult(requestCode, resultCode, result);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        getAd().onDestroy(activity);
    }

}
