/*
 * Keeps one shared list of connectivity listeners and a single broadcast receiver for the
 * connectivity-change action. The receiver is registered with the system on the first register
 * call that has a context. It is unregistered once the last listener is removed. The receiver
 * calls onNetworkChanged, which passes the availability flag to every listener. The list and the
 * registration marker are only changed inside methods synchronized on the instance.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The connectivity-change broadcast action that the receiver's filter subscribes to.
     */
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Holds no duplicates, because register checks contains before adding.
     */
    private final List<NetworkChangeReceiver.INetworkAvailable> list = new ArrayList<>();
    /**
     * The same receiver object is used for registering and unregistering, which lets
     * unregisterReceiver match the earlier registration.
     */
    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver(this);
    /**
     * Holds whatever registerReceiver returned, and a non-null value is taken to mean the receiver
     * is registered; clearing it lets a later register call subscribe again.
     */
    private Intent intent;

    private NetworkChangeManager() {

    }

    /**
     * Volatile, so a thread that sees a non-null value also sees a fully built instance under
     * double-checked locking.
     */
    private static volatile NetworkChangeManager sInstance;

    public static NetworkChangeManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0715bd001358f5d7e53eafbfd115a9a8");
        if (proxy != null) {
            return (NetworkChangeManager) proxy.result;
        }
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from each creating one.
        if (sInstance == null) {
            synchronized (NetworkChangeManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChangeManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void register(Context context, NetworkChangeReceiver.INetworkAvailable iNetworkAvailable) {
        if (PatchProxy.proxy(new Object[]{context, iNetworkAvailable}, this, changeQuickRedirect, false, "13d48201d0bd8da592a1f1d362e18d37") != null) {
            return;
        }
        if (!list.contains(iNetworkAvailable)) {
            list.add(iNetworkAvailable);
        }
        // A null context still adds the listener but skips subscribing, so a later call with a
        // context performs the registration.
        if (intent == null) {
            if (context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION);
                intent = context.registerReceiver(networkChangeReceiver, filter);
            }
        }
    }

    public synchronized void unRegisterNetworkChangeReceiver(Context context, NetworkChangeReceiver.INetworkAvailable iNetworkAvailable) {
        if (PatchProxy.proxy(new Object[]{context, iNetworkAvailable}, this, changeQuickRedirect, false, "6d2b3c49e77c4c66ba27b93344de59de") != null) {
            return;
        }
        if (list.contains(iNetworkAvailable)) {
            list.remove(iNetworkAvailable);
        }
        // The receiver is dropped only when no listeners remain and it is currently registered; a
        // null context leaves it registered.
        if (list.isEmpty()) {
            if (context != null) {
                if (intent != null) {
                    context.unregisterReceiver(networkChangeReceiver);
                    intent = null;
                }
            }
        }
    }

    /**
     * Iterates over a copy taken under the lock, so a listener may register or unregister during
     * this loop.
     */
    public void onNetworkChanged(boolean b) {
        if (PatchProxy.proxy(new Object[]{new Byte(b ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "de84f5293c41dfd2eef34b44ee095a06") != null) {
            return;
        }
        List<NetworkChangeReceiver.INetworkAvailable> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(list);
        }
        for (NetworkChangeReceiver.INetworkAvailable available : snapshot) {
            // Listeners are called outside the lock, so a slow listener does not block register or
            // unregister.
            available.isAvailable(b);
        }
    }
}
