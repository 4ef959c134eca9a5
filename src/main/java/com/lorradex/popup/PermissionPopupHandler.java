/*
 * Turns an injected action into a permission popup: execute registers a result listener in
 * PopupManager under the ad id, calls TTDelegateActivity.n with the context, ad id and app manage
 * model, and reports success at once. The listener reads this object's fields only when a result
 * arrives, so it sees their values at that time. Each result goes to the injected listener first,
 * then to a tracked event named by the matching field.
 */
package com.lorradex.popup;

import android.content.Context;
import android.text.TextUtils;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.config.ClassInfo;
import com.lorradex.track.EventTracker;
import com.lorradex.action.ActionHandler;
import com.lorradex.inject.Injectable;
import com.lorradex.inject.Param;
import com.lorradex.dialog.PopupManager;
import com.lorradex.request.Request2;
import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;

import java.util.HashMap;
import java.util.Map;

@Injectable
@ClassInfo(ids = {0, 1, 579, 8})
public class PermissionPopupHandler implements ActionHandler {
    @Param(key = "ad_id", scope = "ALL")
    public String adId;
    @Param(key = "app_manage_model", scope = "ALL")
    public String appManageModel;
    @Param(key = "cancel_event", scope = "ALL")
    public String cancelEvent;
    @Param(key = "confirm_event", scope = "ALL")
    public String confirmEvent;
    @Param(key = "context", scope = "ALL")
    public Context context;
    @Param(key = "deny_event", scope = "ALL")
    public String denyEvent;
    @Param(key = "material_meta", scope = "ALL")
    public MaterialMeta materialMeta;
    @Param(key = "permission_popup_listener", scope = "ALL")
    public PopupManager.PopupListener permissionPopupListener;

    // Tracks nothing when material meta is null or the event name is null or empty; otherwise the
    // meta's event tag labels the event, and the meta and context ride along as extras.
    private void sendEvent(String eventName) {
        if (this.materialMeta == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        HashMap extras = new HashMap();
        extras.put("material_meta", this.materialMeta);
        extras.put("context", this.context);
        EventTracker.track(eventName, this.materialMeta.getEventTag(), extras);
    }

    @Override
    public boolean execute(Map<String, Object> params, Map<String, Object> outResult, Request2 request) {
        // Registering before the call below means the listener is already stored under this ad id
        // when that call runs.
        PopupManager.register(this.adId, createPopupListener());
        TTDelegateActivity.n(this.context, this.adId, this.appManageModel);
        // Success is sent without waiting for any popup result, and outResult leaves this method
        // unchanged; execute always returns true.
        request.dispatchSuccess(outResult);
        return true;
    }

    // Forwards each popup result to the injected listener and reports the matching event.
    private PopupManager.PopupListener createPopupListener() {
        return new PopupManager.PopupListener() {
            @Override
            public void onConfirm() {
                // With no injected listener the result is dropped, and the confirm event is not
                // tracked either.
                if (PermissionPopupHandler.this.permissionPopupListener == null) {
                    return;
                }
                PermissionPopupHandler.this.permissionPopupListener.onConfirm();
                PermissionPopupHandler.this.sendEvent(PermissionPopupHandler.this.confirmEvent);
            }

            @Override
            public void onDeny() {
                if (PermissionPopupHandler.this.permissionPopupListener == null) {
                    return;
                }
                // Deny keeps the same order: listener first, then the deny event.
                PermissionPopupHandler.this.permissionPopupListener.onDeny();
                PermissionPopupHandler.this.sendEvent(PermissionPopupHandler.this.denyEvent);
            }

            @Override
            public void onCancel() {
                if (PermissionPopupHandler.this.permissionPopupListener == null) {
                    return;
                }
                // Cancel follows the same pattern and reports cancelEvent.
                PermissionPopupHandler.this.permissionPopupListener.onCancel();
                PermissionPopupHandler.this.sendEvent(PermissionPopupHandler.this.cancelEvent);
            }
        };
    }
}
