/*
 * Wraps runtime permission checks and requests for API 23 and above, reporting checks as granted
 * on earlier versions. hasBasicPermission is the entry point: it collects which of phone-state,
 * read-storage and write-storage are missing. If any are, it shows a DHPermissionDialog and
 * reports false, leaving the outcome to the listener. A static flag keeps a second dialog from
 * opening while one is pending; the remaining methods are thin wrappers over the platform
 * permission calls.
 */
package com.dh.framework.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.widget.DHPermissionDialog;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public abstract class DHPermissionUtils {

    /**
     * 是否正在检测权限
     */
    private static boolean isChecking;

    /**
     * Returns the missing permissions in a fixed order; the list is empty below API 23.
     */
    static ArrayList<String> checkBasicPermission(Context context) {
        ArrayList<String> permissions = new ArrayList<String>();
        if (isMNC()) {
            if (!hasSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!hasSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!hasSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return permissions;
    }

    public static boolean hasBasicPermission(Activity context, final DHPermissionDialog.IPermissionListener permissionListener) {
        // Checking happens only when the cached flag is exactly the string "false"; an absent or
        // any other value skips it and returns true.
        if ("false".equals(CacheManager.getString("do_not_check_permission"))
                && !isChecking
                && isMNC()) {
            final ArrayList<String> permissions = checkBasicPermission(context);
            if (permissions.size() > 0) {
                // Cleared only in onGranted, so until that callback runs further calls skip the
                // check and return true.
                isChecking = true;
                DHPermissionDialog permissionDialog = DHPermissionDialog.newInstance(permissions);
                permissionDialog.setPermissionListener(new DHPermissionDialog.IPermissionListener() {
                    @Override
                    public void onGranted() {
                        isChecking = false;
                        if (permissionListener != null) permissionListener.onGranted();
                    }

                    @Override
                    public void onShow() {
                        if (permissionListener != null) permissionListener.onShow();
                    }
                });
                if (context != null) permissionDialog.showDialog(context.getFragmentManager(), "permission_dialog");
                // False means a dialog is pending; the caller learns the outcome through the
                // listener.
                return false;
            }
        }

        return true;
    }


    public static boolean hasPermission(Context context, String perm) {
        return false;
    }

    /**
     * A null context is skipped rather than treated as denied, so it yields true; an empty
     * permission list also yields true.
     */
    public static boolean hasSelfPermission(Context context, String... permissions) {
        if (isMNC()) {
            for (String permission : permissions) {
                if (context != null && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
            return true;
        }
        return true;
    }

    public static boolean hasSelfPermission(Context context, String permission) {
        // Unlike the varargs overload, a null context gives false on API 23 and above. A call with
        // a single string resolves here rather than to the varargs form.
        return !isMNC() || context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMNC() {
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }

    public static void requestPermissions(Activity context, String[] permission, int request) {
        context.requestPermissions(permission, request);
    }

    public static void requestPermissions(Fragment context, String[] permission, int request) {
        context.requestPermissions(permission, request);
    }

    public static boolean shouldShowPermissionRational(Activity context, String permission) {
        return context.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean verifyPermission(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array passes, since no result is checked.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
