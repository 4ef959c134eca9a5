package com.obbezo.sdk.common;

import android.content.Context;

/**
 * What the SDK knows about this client: the media's user id, whether the user is a minor, and
 * the device ids it was given.
 */
public final class ClientMetadata {
    private static final ClientMetadata INSTANCE = new ClientMetadata();
    private static volatile String userId;
    private static volatile boolean minorUser;

    private volatile Context context;
    private volatile String oaid;

    public static ClientMetadata getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setMinorUser(boolean minor) {
        minorUser = minor;
    }

    public static boolean isMinorUser() {
        return minorUser;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}
