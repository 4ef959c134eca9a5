/*
 * Contract that takes permission names and a result listener and returns a boolean.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

public interface IPermissionRequestHandler {
    boolean requestPermission(String[] permissions, IPermissionReqListener listener);
}
