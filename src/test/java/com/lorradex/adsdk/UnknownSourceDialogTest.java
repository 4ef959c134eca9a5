package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lorradex.a.JumpUnknownSourceActivity;
import com.lorradex.event.AdLogEvent;
import com.lorradex.event.EventQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnknownSourceDialogTest {
    private Intent start() {
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/game.apk"),
                "application/vnd.android.package-archive");
        return new Intent(RuntimeEnvironment.getApplication(), JumpUnknownSourceActivity.class)
                .putExtra("intent", install).putExtra("id", 7)
                .putExtra("config", "{\"jump_unknown_source_tips\":\"Allow installs from this app\"}");
    }

    @Test
    public void confirmingSendsThePersonToTheInstallSetting() {
        EventQueue.drain();
        ActivityController<JumpUnknownSourceActivity> c = Robolectric.buildActivity(JumpUnknownSourceActivity.class, start()).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow installs from this app", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
        assertTrue(c.get().isFinishing());
        assertEquals("jump_unknown_source_success", ((AdLogEvent) EventQueue.PENDING.get(0)).name);
        assertEquals("jump_unknown_source_confirm", ((AdLogEvent) EventQueue.PENDING.get(1)).name);
    }

    @Test
    public void withoutConfigTheActivityJustCloses() {
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), JumpUnknownSourceActivity.class);
        ActivityController<JumpUnknownSourceActivity> c = Robolectric.buildActivity(JumpUnknownSourceActivity.class, bare).setup();
        assertTrue(c.get().isFinishing());
    }
}
