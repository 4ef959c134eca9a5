package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.dialog.PopupManager;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;
import com.lorradex.inject.Injector;
import com.lorradex.popup.PermissionPopupHandler;
import com.lorradex.popup.PrivacyPopup;
import com.lorradex.request.Request2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private final List<String> answers = new ArrayList<>();

    private Map<String, Object> params(Activity host, String listenerKey) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("ad_id", "ad-42");
        p.put("context", host);
        p.put("app_manage_model", "Privacy policy of the stand-in app");
        p.put("confirm_event", "privacy_confirm");
        p.put("deny_event", "privacy_deny");
        p.put("cancel_event", "privacy_cancel");
        p.put("material_meta", new MaterialMeta(new JSONObject("{id:'ad-42', event_tag:'splash_ad'}")));
        p.put(listenerKey, new PopupManager.PopupListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onDeny() {
                answers.add("deny");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        return p;
    }

    private AlertDialog openPopup(Activity host) {
        Intent popup = shadowOf(host).getNextStartedActivity();
        assertEquals(TTDelegateActivity.class.getName(), popup.getComponent().getClassName());
        Robolectric.buildActivity(TTDelegateActivity.class, popup).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void privacyPopupAnswerReachesTheListenerAndTheEventLog() throws Exception {
        EventQueue.drain();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = params(host, "privacy_popup_listener");
        final List<Map<String, Object>> done = new ArrayList<>();
        PrivacyPopup popup = Injector.inject(new PrivacyPopup(), params);

        popup.execute(params, new HashMap<String, Object>(), new Request2(done::add));
        assertEquals(1, done.size());
        AlertDialog dialog = openPopup(host);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("confirm"), answers);
        assertEquals("privacy_confirm", ((AdLogEvent) EventQueue.PENDING.get(0)).name);
    }

    @Test
    public void permissionPopupDeniedTellsTheListenerOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> params = params(host, "permission_popup_listener");
        PermissionPopupHandler handler = Injector.inject(new PermissionPopupHandler(), params);
        handler.execute(params, new HashMap<String, Object>(), new Request2(null));
        AlertDialog dialog = openPopup(host);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupManager.onConfirm("ad-42");
        assertEquals(List.of("deny"), answers);
    }
}
