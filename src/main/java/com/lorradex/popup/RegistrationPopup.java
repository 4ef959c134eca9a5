/*
 * Handles an action by registering a popup listener under the injected ad id, then calling
 * TTDelegateActivity.n with the context, ad id, app manage model and material meta, then reporting
 * success to the request at once. Every input arrives as an injected public field, so all of them
 * must be set before execute runs. When the registered listener later receives confirm, deny or
 * cancel, it forwards that result to the injected registration listener and then tracks the event
 * name configured for that outcome.
 */
package com.lorradex.popup;

import android.content.Context;
import android.text.TextUtils;

import com.lorradex.action.ActionHandler;
import com.lorradex.config.Keep;
import com.lorradex.dialog.PopupManager;
import com.lorradex.inject.InjectField;
import com.lorradex.inject.Injectable;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.request.Request2;
import com.lorradex.track.EventTracker;
import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;

import java.util.HashMap;
import java.util.Map;

@Keep(value = {0, 1, 579, 18})
@Injectable
public class RegistrationPopup implements ActionHandler {

    @InjectField(key = "ad_id", scope = "ALL")
    public String adId;

    @InjectField(key = "confirm_event", scope = "ALL")
    public String confirmEvent;

    @InjectField(key = "cancel_event", scope = "ALL")
    public String cancelEvent;

    @InjectField(key = "deny_event", scope = "ALL")
    public String denyEvent;

    @InjectField(key = "registration_popup_listener", scope = "ALL")
    public PopupManager.PopupListener registrationPopupListener;

    @InjectField(key = "context", scope = "ALL")
    public Context context;

    @InjectField(key = "material_meta", scope = "ALL")
    public MaterialMeta materialMeta;

    @InjectField(key = "app_manage_model", scope = "ALL")
    public String appManageModel;

    @Override
    public boolean execute(Map<String, Object> params, Map<String, Object> outResult, Request2 request) {
        // The listener is registered before n is called, so it is already in place under adId when
        // that call runs.
        PopupManager.register(adId, createListener());
        TTDelegateActivity.n(context, adId,appManageModel, materialMeta);
        // Success is dispatched straight after n returns, without waiting for the user's choice,
        // which only reaches the listener later.
        request.dispatchSuccess(outResult);
        return true;
    }

    /**
     * Forwards popup results to the injected listener and reports the matching event.
     */
    private PopupManager.PopupListener createListener() {
        return new PopupManager.PopupListener() {

            @Override
            public void onConfirm() {
                // With no injected listener the callback returns early, so no event is tracked for
                // this outcome either.
                if (registrationPopupListener == null){
                    return;
                }
                registrationPopupListener.onConfirm();
                // The event is tracked only after the injected listener has handled the result.
                reportEvent(confirmEvent);
            }

            @Override
            public void onDeny() {
                if (registrationPopupListener == null) {
                    return;
                }
                registrationPopupListener.onDeny();
                reportEvent(denyEvent);
            }

            @Override
            public void onCancel() {
                if (registrationPopupListener == null) {
                    return;
                }
                registrationPopupListener.onCancel();
                reportEvent(cancelEvent);
            }
        };
    }

    private void reportEvent(String eventName) {
        // Tracking is skipped when materialMeta is null or the event name is null or empty; for
        // example, an unset cancel_event means cancellations are never tracked.
        if (materialMeta != null && !TextUtils.isEmpty(eventName)) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("material_meta", materialMeta);
            extras.put("context", context);
            EventTracker.track(eventName, materialMeta.getMaterialId(), extras);
        }
    }
}
