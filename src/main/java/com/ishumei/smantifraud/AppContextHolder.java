package com.ishumei.smantifraud;

import android.content.Context;

/**
 * The application context the SDK's stores read and write through.
 */
public class AppContextHolder {

    public static volatile Context appContext;
}
