package com.alibaba.pdns.log;

/**
 * The resolver's log switch (DNSResolver.setEnableLogger).
 */
public class Logger {

    public static boolean IS_DEBUG = false;

    public static void d(String msg) {
        if (IS_DEBUG) android.util.Log.d("pdns", msg);
    }
}
