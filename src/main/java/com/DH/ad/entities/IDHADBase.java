/*
 * Base type for ad implementations in which every method is an empty default, so a subclass
 * overrides only the calls it handles. isReady reports false unless overridden, and the
 * four-argument and one-argument playAd overloads are separate entry points that do not call each
 * other.
 */
package com.dh.ad.entities;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

public abstract class IDHADBase {

    public void init(Activity activity, IDHSDKCallback callback) {
    }

    public void couldPlayAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {

    }

    public void playAd(Activity activity, String placement_id, int adType, IDHSDKCallback callback) {

    }

    public void setmCallback(IDHSDKCallback mCallback) {

    }


    public void setPlacementId(String placement_id) {

    }

    public void initAD(Activity activity) {
    }

    public void playAd(IDHSDKCallback callback) {
    }

    public boolean isReady() {
        return false;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

}
