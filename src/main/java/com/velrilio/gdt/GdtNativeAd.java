/*
 * Abstract base for one native ad loader: subclasses implement loading, fill the shared
 * nativeAdDataList and report through AdListener. isReady, getNativeAdDataList and destroyAd all
 * work on that one list, so readiness follows whatever a subclass has added, and destroyAd empties
 * it and drops the adapter and listener.
 */
package com.velrilio.gdt;

import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdData;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GdtNativeAd {

    protected  AdListener listener;
    protected  WMCustomNativeAdapter nativeAdapter;
    protected  List<WMCustomNativeAdData> nativeAdDataList = new ArrayList<>();
    /**
     * Not read in this class; subclasses set it during loading and read it when ads arrive.
     */
    protected boolean showDownloadDialog ;

    public GdtNativeAd(WMCustomNativeAdapter nativeAdapter , AdListener listener){
        this.nativeAdapter = nativeAdapter;
        this.listener = listener;
    }

    public abstract void loadAd(Context context ,String placementId, Map<String, Object> localExtra,  Map<String, Object> serverExtra);

    /**
     * True as soon as one entry is in the list; destroyAd makes it false again.
     */
    public boolean isReady() {
        return !nativeAdDataList.isEmpty();
    }

    public List<WMCustomNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    public boolean isExpressRender(){
        return false;
    }

    public abstract Map<String, Object> getMediaExtraOption();

    public void destroyAd(){
        if (listener!=null){
            listener = null;
        }
        if (nativeAdapter != null){
            nativeAdapter = null;
        }
        nativeAdDataList.clear();
    }

    public interface AdListener {
        void onNativeAdLoadSuccess(List<WMCustomNativeAdData> nativeAdDataList, Object eCPM);
        void onNativeAdFailToLoad(WMAdapterError error);
    }
}
