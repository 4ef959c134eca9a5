package com.velrilio.sigmob;

import android.location.Location;

import com.sigmob.windad.WindCustomController;
import com.velrilio.sdk.WMCustomController;

/**
 * The network asks the media's privacy controller through the proxy, so a controller set later
 * is still seen. Without one the network's defaults hold.
 */
public class ProxyCustomController extends WindCustomController {
    public final AdapterProxy proxy;

    public ProxyCustomController(AdapterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public boolean isCanUseLocation() {
        WMCustomController c = AdapterProxy.getCustomController(proxy);
        return c != null ? c.isCanUseLocation() : super.isCanUseLocation();
    }

    @Override
    public Location getLocation() {
        WMCustomController c = AdapterProxy.getCustomController(proxy);
        return c != null ? c.getLocation() : super.getLocation();
    }

    @Override
    public boolean isCanUseAndroidId() {
        WMCustomController c = AdapterProxy.getCustomController(proxy);
        return c != null ? c.isCanUseAndroidId() : super.isCanUseAndroidId();
    }

    @Override
    public String getAndroidId() {
        WMCustomController c = AdapterProxy.getCustomController(proxy);
        return c != null ? c.getAndroidId() : super.getAndroidId();
    }

    @Override
    public boolean isCanUseOaid() {
        WMCustomController c = AdapterProxy.getCustomController(proxy);
        return c != null ? c.isCanUseOaid() : super.isCanUseOaid();
    }

    @Override
    public String getDevOaid() {
        WMCustomController c = AdapterProxy.getCustomController(proxy);
        return c != null ? c.getDevOaid() : super.getDevOaid();
    }

    @Override
    public boolean isCanUseAppList() {
        WMCustomController c = AdapterProxy.getCustomController(proxy);
        return c != null ? c.isCanUseAppList() : super.isCanUseAppList();
    }
}
