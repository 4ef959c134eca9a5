package com.dh.hostsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.base.impl.debug.DebugInfoActivity;
import com.bytedance.ttgame.tob.common.host.main.plugin.PluginUpdateStateActivity;
import com.dh.stubserver.HostHandlers;
import com.volcengine.zeus.ZeusPluginStateListener;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jaldalix.common.host.DebugPanelConfig;
import jaldalix.common.host.EarlySettingsFetcher;
import jaldalix.common.host.PluginManager;
import jaldalix.common.host.PluginUpdateManager;
import jaldalix.common.host.PluginUpdateState;
import jaldalix.common.host.ZeusPluginConfig;

/** The host's two screens: the debug panel (only when its setting enables it) and the plugin update screen. */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void debugPanelOpensWhenItsSettingEnablesIt() throws Exception {
        HostServicesTest.boot();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DebugInfoActivity.class);
        assertTrue(Robolectric.buildActivity(DebugInfoActivity.class, open).setup().get().isFinishing());

        // the settings server turns it on; the host's own fetch brings that into its settings
        HostHandlers.SETTINGS.put(DebugPanelConfig.SETTINGS_NAME, new JSONObject().put("dp_enabled", true));
        try {
            EarlySettingsFetcher.requestSettings();
            for (int i = 0; i < 100 && !DebugPanelConfig.getDebugPanelConfig().dpEnabled; i++) {
                HostServicesTest.pump(1);
            }
        } finally {
            HostHandlers.SETTINGS.remove(DebugPanelConfig.SETTINGS_NAME);
        }
        DebugInfoActivity panel = Robolectric.buildActivity(DebugInfoActivity.class, open).setup().get();
        assertFalse(panel.isFinishing());
        RecyclerView list = (RecyclerView) view(panel, "rv_debug_info");
        assertTrue(list.getAdapter().getItemCount() > 5);
        View first = list.getChildAt(0);
        assertNotNull("rows laid out", first);
        TextView name = first.findViewById(panel.getResources().getIdentifier("tv_name", "id", panel.getPackageName()));
        assertFalse(name.getText().toString().isEmpty());
    }

    @Test
    public void updateScreenFollowsThePluginState() throws Exception {
        HostServicesTest.boot();
        PluginUpdateManager.INSTANCE.setUpdateState(null); // no update state yet, as in a new process
        HostServicesTest.pump(1);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PluginUpdateStateActivity.launch(game);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PluginUpdateStateActivity.class.getName(), started.getComponent().getClassName());
        PluginUpdateStateActivity screen = Robolectric.buildActivity(PluginUpdateStateActivity.class, started).setup().get();
        // its title and text are the settings' (zeus_plugin_config, here its defaults)
        ZeusPluginConfig texts = ZeusPluginConfig.getConfig();
        assertEquals(texts.dialogTitle, ((TextView) view(screen, "tv_update_title")).getText().toString());
        assertEquals(texts.dialogContentUpdating, ((TextView) view(screen, "tv_update_info")).getText().toString());

        // with the screen shown, a plugin's download progress reaches it
        PluginManager.INSTANCE.handlePluginStateChangeDefault("com.example.plugin", ZeusPluginStateListener.EVENT_DOWNLOAD_PROGRESS, 40);
        HostServicesTest.pump(3);
        assertEquals(40, ((ProgressBar) view(screen, "pb_update_progress")).getProgress());
        // a failed download shows the settings' failure text, not the exception's
        PluginManager.INSTANCE.handlePluginStateChangeDefault("com.example.plugin", ZeusPluginStateListener.EVENT_DOWNLOAD_FAILED,
                "java.io.IOException: HTTP 404");
        HostServicesTest.pump(3);
        assertEquals(texts.dialogContentFailed, ((TextView) view(screen, "tv_update_info")).getText().toString());
        PluginUpdateManager.INSTANCE.setUpdateState(PluginUpdateState.Factory.checking("restart to finish"));
        HostServicesTest.pump(3);
        assertEquals("restart to finish", ((TextView) view(screen, "tv_update_info")).getText().toString());
        TextView action = (TextView) view(screen, "tv_update_action");
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(View.GONE, view(screen, "hint_view").getVisibility());
        assertEquals(screen.getString(screen.getResources().getIdentifier("jaldalix_popup_plugin_update_exitapp", "string",
                screen.getPackageName())), action.getText().toString());

        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        PluginManager.INSTANCE.handlePluginStateChangeDefault("com.example.plugin", ZeusPluginStateListener.EVENT_INSTALL_SUCCESS, null);
        HostServicesTest.pump(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the full bar shows a moment
        assertTrue(screen.isFinishing());
    }
}
