/*
 * Receives connectivity-change broadcasts, works out whether a usable network is active, and
 * reports the result to the NetworkChangeManager it was built with. Availability is checked
 * through a static helper that can also be called on its own.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static ChangeQuickRedirect changeQuickRedirect;

    private final NetworkChangeManager networkChangeManager;

    public NetworkChangeReceiver(NetworkChangeManager networkChangeManager) {
        this.networkChangeManager = networkChangeManager;
    }

    /**
     * Returns true only when ConnectivityManager exists and the active network info is non-null,
     * available and connected. For example, with no active network, getActiveNetworkInfo gives
     * null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "1f225947dac91e237ec55ff2a4fe3306");
        if (proxy != null) {
            return (boolean) proxy.result;
        }
        // The context must be non-null, since getSystemService is called on it directly.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, "ae7173b65ad74bb2ab485bdaf57b0e27") != null) {
            return;
        }
        // The intent's extras are ignored and the current state is queried instead, so each
        // broadcast reports the live state, even when it repeats the last one.
        if (isNetworkAvailable(context)) {
            if (networkChangeManager != null) {
                networkChangeManager.onNetworkChanged(true);
            }
        } else {
            if (networkChangeManager != null) {
                networkChangeManager.onNetworkChanged(false);
            }
        }
    }

    /**
     * Implemented by listeners; b is true when a connected network is available.
     */
    public interface INetworkAvailable {
        void isAvailable(boolean b);
    }
}
