/*
 * Callback that receives a permission request's overall outcome, plus each permission name and its
 * grant result.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

public interface IPermissionReqListener {
    void onPermissionRequest(boolean success, String[] permissions, int[] grantResult);
}
