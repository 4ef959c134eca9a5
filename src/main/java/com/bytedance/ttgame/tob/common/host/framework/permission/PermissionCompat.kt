/*
 * Requests permissions through PermissionController. When the app's target SDK and the device SDK
 * are both at least 30, and the FWService permission settings enable target30Compat, it leaves
 * WRITE_EXTERNAL_STORAGE out of the request. The listener is then wrapped so the caller still gets
 * one result per entry of the original array, in the original order.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.service.FWService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

object PermissionCompat {
    private const val TAG = "PermissionCompat"

    @JvmStatic
    fun checkPermissionCompatTarget30(activity: Activity, permissions: Array<out String>, listener: IPermissionReqListener) {
        if (activity.applicationInfo.targetSdkVersion >= 30 && Build.VERSION.SDK_INT >= 30) {
            val fwService = ServiceManager.getService(FWService::class.java)
            if (fwService != null && fwService.getPermissionSettings().target30Compat) {
                ALogger.i(TAG, "Target30Compat: true")
                val writeExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE
                // The filter drops every occurrence, so a request that held only that permission
                // becomes an empty array.
                val otherPermissions = permissions.filter {
                    writeExternalStorage != it
                }
                // Map results of the reduced request back onto the original permission order;
                // permissions left out of the request are reported as granted (0)
                val listenerWrap = IPermissionReqListener { isAllGranted, reqPermissions, grantResults ->
                    val grantResultsWrap = IntArray(permissions.size)
                    permissions.forEachIndexed { index, item ->
                        val i = reqPermissions?.indexOf(item) ?: -1
                        // Example: original [CAMERA, WRITE_EXTERNAL_STORAGE] and request [CAMERA]
                        // give [grantResults[0], 0].
                        grantResultsWrap[index] = if (i == -1) 0 else grantResults[i]
                    }
                    listener.onPermissionRequest(isAllGranted, permissions, grantResultsWrap)
                }
                return PermissionController.checkPermission(activity, otherPermissions.toTypedArray(), listenerWrap)
            }
        }
        // This is reached when either SDK check fails, the service is missing, or the flag is off;
        // the caller's listener is then passed on unwrapped.
        ALogger.i(TAG, "Target30Compat: false")
        return PermissionController.checkPermission(activity, permissions, listener)
    }
}
