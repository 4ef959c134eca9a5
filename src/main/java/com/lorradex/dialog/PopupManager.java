package com.lorradex.dialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of the popups open now, by ad id: the popup's answer (confirm, deny, cancel)
 * reaches the listener registered for its ad, once.
 */
public final class PopupManager {
    public interface PopupListener {
        void onConfirm();

        void onDeny();

        void onCancel();
    }

    public static final Map<String, PopupListener> LISTENERS = new ConcurrentHashMap<>();

    private PopupManager() {
    }

    public static void register(String adId, PopupListener listener) {
        if (adId != null && listener != null) {
            LISTENERS.put(adId, listener);
        }
    }

    public static void onConfirm(String adId) {
        PopupListener l = adId == null ? null : LISTENERS.remove(adId);
        if (l != null) {
            l.onConfirm();
        }
    }

    public static void onDeny(String adId) {
        PopupListener l = adId == null ? null : LISTENERS.remove(adId);
        if (l != null) {
            l.onDeny();
        }
    }

    public static void onCancel(String adId) {
        PopupListener l = adId == null ? null : LISTENERS.remove(adId);
        if (l != null) {
            l.onCancel();
        }
    }
}
