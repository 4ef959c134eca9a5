package com.dh.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dh.DALVADEXHelper;
import com.dh.analysis.DHAnalysis;
import com.selnenex.unity.DHUnityActivity;
import com.selnenex.unity.DHUnityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * The game's track calls through DHAnalysis: to the configured dianhun channel (track log 101)
 * and, with track_platform "log", to the log channel (log 401), both handed to the SDK's logger.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisPluginTest {

    @Test
    public void trackedEventsReachTheLogger() throws Exception {
        DALVADEXHelper.debugEnabled = true; // the splash has run
        com.dh.logsdk.log.Log.setPrint(true);
        Activity activity = Robolectric.buildActivity(DHUnityActivity.class).setup().get();
        DHUnityHelper.init(new DHUnityHelper.IDHUnityCallback() {
            public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
            }

            public void onDALVADEXResult(String methodName, int resultCode, String resultData) {
            }
        });
        for (int i = 0; i < 100 && !(DALVADEXHelper.getInstance().getAnalysis() instanceof DHAnalysis); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(DALVADEXHelper.getInstance().getAnalysis() instanceof DHAnalysis);
        DALVADEXHelper.getInstance().getAnalysis().init(activity, null);

        HashMap<String, String> values = new HashMap<>();
        values.put("level", "3");
        DHUnityHelper.track("level_up", values);

        HashMap<String, String> logged = new HashMap<>();
        logged.put("track_platform", "log");
        logged.put("log", "reached level 3");
        DHUnityHelper.track("game::level_up", logged);

        assertTrue(logged("101 level_up {"));
        assertTrue(logged("401 game::level_up {"));
        // the game's handler sends the track event to the game server's log
        for (int i = 0; i < 100 && !logged("101 uploaded to"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(logged("101 uploaded to http://127.0.0.1:18080/game/log"));
    }

    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DHLogger")) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }
}
