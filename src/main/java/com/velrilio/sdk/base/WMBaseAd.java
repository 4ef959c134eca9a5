/*
 * Owns one ad slot plus six model holders created per instance. bindAd passes those same objects
 * to an IWMBaseAd, so both sides read and write shared state. destroy empties each holder and
 * drops the bound ad, but keeps the slot and the holder objects themselves.
 */
package com.velrilio.sdk.base;

import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.core.api.ad.base.IAdSlot;
import com.velrilio.sdk.core.api.ad.base.IWMBaseAd;
import com.velrilio.sdk.release.AdSourceStatusModel;
import com.velrilio.sdk.release.AutoAdLoadModel;
import com.velrilio.sdk.release.CustomGroupModel;
import com.velrilio.sdk.release.FilterIdSupplier;
import com.velrilio.sdk.release.FilterSupplier;

public abstract class WMBaseAd {

    public IAdSlot adSlot;
    public final FilterSupplier filterModel;
    public final AdSourceStatusModel adSourceStatusListener;
    public final FilterIdSupplier activityChannelFilterList;
    public final CustomGroupModel customGroupModel;
    public final AutoAdLoadModel autoLoadListener;
    public IWMBaseAd wmAd;
    public final WMCustomMixedAdViewModel customMixedAdView;

    public WMBaseAd() {
        filterModel = new FilterSupplier();
        adSourceStatusListener = new AdSourceStatusModel();
        activityChannelFilterList = new FilterIdSupplier();
        customGroupModel = new CustomGroupModel();
        autoLoadListener = new AutoAdLoadModel();
        customMixedAdView = new WMCustomMixedAdViewModel();
    }

    /**
     * A null request leaves adSlot as it was, which is null on a fresh instance.
     */
    public void initAdSlot(WindMillAdRequest adRequest) {
        if (adRequest != null) {
            this.adSlot = WMAdSlot.from(adRequest);
        }
    }

    public WMBaseAd(WindMillAdRequest adRequest) {
        // Runs before the final model fields are assigned; the version here only touches adSlot.
        initAdSlot(adRequest);
        filterModel = new FilterSupplier();
        adSourceStatusListener = new AdSourceStatusModel();
        activityChannelFilterList = new FilterIdSupplier();
        customGroupModel = new CustomGroupModel();
        autoLoadListener = new AutoAdLoadModel();
        customMixedAdView = new WMCustomMixedAdViewModel();
    }

    public void destroy() {
        if (filterModel != null) {
            filterModel.setFilter(null);
        }

        if (adSourceStatusListener != null) {
            // The cast gives null a parameter type, which picks the matching setListener overload.
            adSourceStatusListener.setListener((WMAdSourceStatusListener) null);
        }

        if (autoLoadListener != null) {
            autoLoadListener.setListener(null);
        }

        if (activityChannelFilterList != null) {
            activityChannelFilterList.setFilterIds(null);
        }

        if (customGroupModel != null) {
            customGroupModel.setCustomGroup(null);
        }

        if (customMixedAdView != null) {
            customMixedAdView.setCustomMixAdView(null);
        }

        wmAd = null;
    }

    /**
     * ad must be non-null. adSlot is passed as is, so it is null when no request was given.
     * Binding a second ad replaces wmAd, but the earlier ad still holds the same holders.
     */
    public void bindAd(IWMBaseAd ad) {

        wmAd = ad;

        ad.setAdSlot(adSlot);
        ad.setFilterModel(filterModel);
        ad.setCustomGroupModel(customGroupModel);
        ad.setAdSourceStatusListener(adSourceStatusListener);
        ad.setActivityChannelFilterList(activityChannelFilterList);
        ad.setAutoLoadListener(autoLoadListener);
        ad.setCustomMixedAdView(customMixedAdView);
    }

}
