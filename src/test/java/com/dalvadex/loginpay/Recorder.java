package com.dalvadex.loginpay;

import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dh.callback.IDHSDKCallback;

import java.util.ArrayList;
import java.util.List;

/** Keeps what comes back to the game: login/link outcomes and SDK callbacks, in order. */
class Recorder implements LoginListener, LinkListener, IDHSDKCallback {
    final List<String> events = new ArrayList<>();

    synchronized String last() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    synchronized boolean has(String prefix) {
        for (String e : events) if (e.startsWith(prefix)) return true;
        return false;
    }

    synchronized String find(String prefix) {
        for (String e : events) if (e.startsWith(prefix)) return e.substring(prefix.length());
        return null;
    }

    @Override public synchronized void onLoginSuccess(String s) { events.add("login ok " + s); }
    @Override public synchronized void onLoginFail(String s) { events.add("login fail " + s); }
    @Override public synchronized void onLoginCancel() { events.add("login cancel"); }
    @Override public synchronized void onLogoutSuccess() { events.add("logout"); }
    @Override public synchronized void onSuccess(String s) { events.add("link ok " + s); }
    @Override public synchronized void onFail(String s) { events.add("link fail " + s); }
    @Override public synchronized void onCancel() { events.add("link cancel"); }
    @Override public synchronized void onDALVADEXResult(int req, int code, String data) { events.add(req + " " + code + " " + data); }
}
