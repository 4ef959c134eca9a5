package com.velrilio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dh.stubserver.AdHandlers;
import com.dh.stubserver.StubServer;
import com.velrilio.core.CoreStandIn;
import com.velrilio.sdk.host.internal.PluginCoreManager;
import com.velrilio.sdk.release.ClientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Version store and rollback: a downloaded newer core is chosen at the next start; once it has
 * crashed three times the host falls back to the built-in core and reports the rollback.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRollbackTest {

    @Test
    public void crashingNewCoreRollsBackToBuiltIn() throws Exception {
        StubServer.ensureStarted();
        RewardAdTest.startSdk(new ArrayList<String>());
        ClientInfo req = CoreUpdateTest.request();
        File kept = new File(PluginCoreManager.getInstance().getPluginDirPath(), AdHandlers.CORE_TIMESTAMP + "-core.plugin");
        File note = new File(PluginCoreManager.getInstance().historyDir, AdHandlers.CORE_VERSION + "_" + AdHandlers.CORE_TIMESTAMP);
        // an earlier test's download may have left them: the waits below are for this download, not still being written
        kept.delete();
        new File(PluginCoreManager.getInstance().getPbDirPath(), kept.getName()).delete();
        note.delete();
        CoreUpdateTest.answer(AdHandlers.offer(req, StubServer.baseUrl()), req);
        CoreUpdateTest.waitFor(kept);
        assertTrue(kept.exists());
        // the core's description (pb), then its history note, are written after the core itself; the next start reads all three
        CoreUpdateTest.waitFor(note);

        // The host keeps its files where it first started in this process.
        File filesDir = new File(PluginCoreManager.getInstance().getPluginDirPath()).getParentFile().getParentFile();
        File cacheDir = new File(filesDir.getParentFile(), "cache-" + System.nanoTime());
        Context app = new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return filesDir;
            }

            @Override
            public File getCacheDir() {
                return cacheDir;
            }
        };
        PluginCoreManager nextStart = new PluginCoreManager();
        nextStart.init(app);
        assertEquals(AdHandlers.CORE_VERSION, nextStart.selectPlugin().appName);

        File crashes = new File(app.getCacheDir(), "windmill/ex");
        crashes.mkdirs();
        for (int i = 0; i < 3; i++) {
            java.nio.file.Files.write(new File(crashes, "c" + i + "_" + AdHandlers.CORE_VERSION + "_1000").toPath(), new byte[]{1});
        }
        PluginCoreManager afterCrashes = new PluginCoreManager();
        afterCrashes.init(app);
        assertEquals("1.0.0", afterCrashes.selectPlugin().appName);
        CoreStandIn.REPORTS.clear();
        afterCrashes.runPendingTasks();
        assertTrue(CoreStandIn.REPORTS.toString(), CoreStandIn.REPORTS.toString().contains("hot_update_rollback"));
    }
}
