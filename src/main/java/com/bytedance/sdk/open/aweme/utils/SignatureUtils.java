package com.bytedance.sdk.open.aweme.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

/** Signing certificates of installed apps, as MD5 hex. */
public class SignatureUtils {
    public static String[] getMd5Signs(Context context, String pkgName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] sigs = info.signatures;
            if (sigs == null) return new String[0];
            String[] out = new String[sigs.length];
            for (int i = 0; i < sigs.length; i++) out[i] = Md5Utils.hexDigest(sigs[i].toByteArray());
            return out;
        } catch (Exception e) {
            return new String[0];
        }
    }

    /** The signatures joined by commas. */
    public static String packageSignature(String[] signs) {
        return signs == null ? "" : TextUtils.join(",", signs);
    }

    public static boolean validateSign(Context context, String pkgName, String expected) {
        for (String s : getMd5Signs(context, pkgName)) {
            if (s != null && s.equalsIgnoreCase(expected)) return true;
        }
        return false;
    }
}
