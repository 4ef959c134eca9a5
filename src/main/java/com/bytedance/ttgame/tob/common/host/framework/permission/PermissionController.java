/*
 * Central entry for runtime permission checks. checkPermission works out which requested
 * permissions are not yet granted. If none remain, or none may be requested, it answers the
 * listener at once. Otherwise it stores the listener under a fresh request code in a static map
 * and launches PermissionActivity with that code and the permissions to ask for. When the activity
 * gets the system result it calls dispatchPermissionResult, which takes the entry out of the map,
 * appends the unrequested permissions as denied and tells the listener whether everything was
 * granted.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.CustomToast;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionController {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "PermissionController";

    /**
     * Keys shared by the intent built in checkPermission, the extras PermissionActivity reads and
     * the PermissionFragment arguments.
     */
    public static final String KEY_ALLOW_CLOSE = "key_allow_close";
    public static final String KEY_PERMISSIONS = "key_permissions";
    public static final String KEY_REQUEST_CODE = "key_request_code";

    /**
     * Request codes cycle through 1..255. Code 0 is never issued, which lets the activity and
     * fragment treat 0 as a missing code.
     */
    private static final int FIRST_REQUEST_CODE = 1;
    private static final int MAX_REQUEST_CODE = 255;

    /**
     * Last issued code. It starts at 0, so the first request gets 1.
     */
    private static int sIncRequestCode;
    /**
     * Pending requests keyed by request code. checkPermission puts an entry in, and
     * dispatchPermissionResult takes it out.
     */
    private static Map<Integer, PermissionRequestInfo> sListenerMap = new HashMap<>();

    /**
     * Called by PermissionActivity with the system result for one request code.
     */
    public static void dispatchPermissionResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), permissions, grantResults}, null, changeQuickRedirect, true, "2e3cea5ea251ed0aea6bd83169d04a25") != null) {
            return;
        }
        // An empty result returns before the map lookup, so the entry for this code stays in the
        // map and its listener is not called.
        if (activity == null || permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first denied permission triggers showGrantToast, so at most one toast appears
        // per result.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showGrantToast(activity.getApplicationContext(), permissions[i]);
                break;
            }
        }
        // remove rather than get, so a second result for the same code finds nothing and the
        // listener fires at most once.
        PermissionRequestInfo info = sListenerMap.remove(requestCode);
        if (info == null) {
            return;
        }

        // Example: requested [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] and one
        // unrequested READ_PHONE_STATE gives permissions [CAMERA, RECORD_AUDIO, READ_PHONE_STATE]
        // and results [GRANTED, DENIED, DENIED].
        int shouldNotReqPermissionsSize = info.shouldNotReqPermissions.size();
        String[] shouldReqPermissions = permissions;
        int[] shouldReqGrantedResult = grantResults;
        if (shouldNotReqPermissionsSize > 0) {
            // 合并不需要申请的权限及结果
            String[] mergedPermissions = new String[permissions.length + shouldNotReqPermissionsSize];
            int[] mergedGrantResults = new int[grantResults.length + shouldNotReqPermissionsSize];
            System.arraycopy(permissions, 0, mergedPermissions, 0, permissions.length);
            System.arraycopy(info.shouldNotReqPermissions.toArray(new String[0]),
                    0,
                    mergedPermissions,
                    permissions.length,
                    shouldNotReqPermissionsSize);
            System.arraycopy(grantResults, 0, mergedGrantResults, 0, grantResults.length);
            // Unrequested permissions were never asked of the user, so they are reported as
            // denied.
            for (int i = grantResults.length; i < mergedGrantResults.length; i++) {
                mergedGrantResults[i] = PackageManager.PERMISSION_DENIED;
            }
            //mergedPermissions为全部权限，比如原来请求权限1、权限2，mergedPermissions为权限1、权限2、权限3
            shouldReqPermissions = mergedPermissions;
            shouldReqGrantedResult = mergedGrantResults;
        }
        ALogger.i(TAG, "dispatchPermissionResult, mergedPermissions: " + Arrays.toString(shouldReqPermissions));
        ALogger.i(TAG, "dispatchPermissionResult, mergedGrantResults: " + Arrays.toString(shouldReqGrantedResult));

        //原始请求的权限及其结果
        ALogger.d(TAG, "dispatchPermissionResult, req permissions: " + Arrays.toString(permissions));
        ALogger.d(TAG, "dispatchPermissionResult, req grantResults: " + Arrays.toString(grantResults));

        // The listener gets success=true only when every entry, requested or appended, is granted.
        // Permissions that were already granted before the request do not appear in these arrays.
        boolean allGranted = true;
        for (int grantResult : shouldReqGrantedResult) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                info.listener.onPermissionRequest(false, shouldReqPermissions, shouldReqGrantedResult);
                break;
            }
        }
        if (allGranted) {
            info.listener.onPermissionRequest(true, shouldReqPermissions, shouldReqGrantedResult);
        }
    }

    public static void checkPermissionCompatTarget30(Activity activity, String[] permissions, IPermissionReqListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, permissions, listener}, null, changeQuickRedirect, true, "eb7ff7aaf7cc31bd1fd6f8021e2fdb4f") != null) {
            return;
        }
        PermissionCompat.checkPermissionCompatTarget30(activity, permissions, listener);
    }

    public static void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, permissions, listener}, null, changeQuickRedirect, true, "4eb8bff3f5b4e140d93954c5157c30dc") != null) {
            return;
        }
        // No permissions counts as success with empty arrays. This check runs before the activity
        // check, so it answers even with a null activity.
        if (permissions == null || permissions.length == 0) {
            listener.onPermissionRequest(true, new String[0], new int[0]);
            return;
        }

        // With no activity nothing can be launched, and the listener is not called.
        if (activity == null) {
            return;
        }

        // When handlePermissionRequest returns true, the check stops here and this method does not
        // call the listener.
        if (PermissionInterceptor.handlePermissionRequest(permissions, listener)) {
            return;
        }

        List<String> unauthorizedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Empty names never reach the unauthorized list, so in the all-granted path below they
            // are reported as granted.
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            try {
                int permissionState = ContextCompat.checkSelfPermission(activity, permission);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    unauthorizedPermissions.add(permission);
                }
            } catch (Exception e) {
                // If the check itself throws, the permission is treated as not granted.
                unauthorizedPermissions.add(permission);
            }
        }

        ALogger.i(TAG, "checkPermission, permissions:" + Arrays.toString(permissions));
        ALogger.d(TAG, "checkPermission, unauthorizedPermissions:" + unauthorizedPermissions);

        if (!unauthorizedPermissions.isEmpty()) {
            ArrayList<String> shouldRequestPermissions = new ArrayList<>();
            ArrayList<String> shouldNotRequestPermissions = new ArrayList<>();
            for (String permission : unauthorizedPermissions) {
                // shouldShowRequestTips returns true, so every unauthorized permission goes into
                // shouldRequestPermissions.
                if (shouldShowRequestTips(permission)) {
                    shouldRequestPermissions.add(permission);
                } else {
                    shouldNotRequestPermissions.add(permission);
                }
            }
            ALogger.d(TAG, "checkPermission, shouldRequestPermissions: " + shouldRequestPermissions);
            ALogger.d(TAG, "checkPermission, shouldNotRequestPermissions: " + shouldNotRequestPermissions);
            if (!shouldRequestPermissions.isEmpty()) {
                // 递增requestCode
                if (++sIncRequestCode > MAX_REQUEST_CODE) {
                    sIncRequestCode = FIRST_REQUEST_CODE;
                }
                PermissionRequestInfo info = new PermissionRequestInfo();
                info.listener = listener;
                info.shouldNotReqPermissions = shouldNotRequestPermissions;
                // The entry is registered before startActivity, so it is already in the map when
                // the activity dispatches its result.
                sListenerMap.put(sIncRequestCode, info);
                Intent intent = new Intent(activity, PermissionActivity.class);
                intent.putExtra(KEY_REQUEST_CODE, sIncRequestCode);
                intent.putStringArrayListExtra(KEY_PERMISSIONS, shouldRequestPermissions);
                activity.startActivity(intent);
            } else if (listener != null) {
                // Nothing is to be requested, so the whole input array is reported as denied,
                // including permissions that are already granted.
                int[] defaultGrantResults = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    defaultGrantResults[i] = PackageManager.PERMISSION_DENIED;
                }
                listener.onPermissionRequest(false, permissions, defaultGrantResults);
            }
        } else if (listener != null) {
            // Everything is already granted, so success is reported without showing any screen.
            int[] defaultGrantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                defaultGrantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            listener.onPermissionRequest(true, permissions, defaultGrantResults);
        }
    }

    private static boolean shouldShowRequestTips(String permission) {
        return true;
    }

    /**
     * Only camera and the two storage permissions have toast text; any other permission shows
     * nothing.
     */
    private static void showGrantToast(Context context, String permission) {
        if (PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect, true, "ad62313c05c833fcf06ba2da39dfdfbb") != null) {
            return;
        }
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (Manifest.permission.CAMERA.equals(permission)) {
            CustomToast.showToast(context, context.getString(DynamicR.getResId("permission_tips_toast_camera", "string")));
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            CustomToast.showToast(context, context.getString(DynamicR.getResId("permission_tips_toast_storage", "string")));
        }
    }

    /**
     * State for one pending request, kept in sListenerMap: the listener to notify and the
     * unauthorized permissions that were not sent to the system. The private constructor leaves
     * creation to PermissionController.
     */
    public static class PermissionRequestInfo {
        public IPermissionReqListener listener;
        // 不需要内部申请弹窗的未授权权限
        public ArrayList<String> shouldNotReqPermissions = new ArrayList<>();

        private PermissionRequestInfo() {}
    }
}
