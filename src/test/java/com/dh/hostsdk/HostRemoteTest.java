package com.dh.hostsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.frankie.Frankie;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.dh.platform.channel.advShuangTong.DHPlatform2advShuangTong;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.stubserver.DalvadexHandlers;
import com.dh.stubserver.HostHandlers;
import com.dh.stubserver.StubServer;
import com.google.gson.Gson;

import jaldalix.common.host.DataLinkConfig;
import jaldalix.common.host.PerformanceConfig;
import jaldalix.common.host.PluginHost;
import jaldalix.common.host.PluginUpdateManager;
import jaldalix.common.host.PluginUpdateState;
import jaldalix.common.host.ZeusLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

/** The host's report server, remote settings, init switch, patch list and plugin server are the stand-in server's (manifest settings). */
@RunWith(RobolectricTestRunner.class)
public class HostRemoteTest {

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            HostServicesTest.pump(1);
        }
    }

    private static JSONObject event(String name, String roleId) throws Exception {
        for (JSONObject e : HostHandlers.APPLOG_EVENTS) {
            if (e.getString("event").equals(name) && new JSONObject(e.getString("params")).optString("game_user_id").equals(roleId)) {
                return e;
            }
        }
        return null;
    }

    private static boolean asked(String path) {
        for (String r : HostHandlers.RECEIVED) if (r.startsWith(path)) return true;
        return false;
    }

    /** The douyin channel's game login and new role become AppLog events on the report server, after init too. */
    @Test
    public void gameLoginAndNewRoleReachTheReportServer() throws Exception {
        HostServicesTest.boot();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new CopyOnWriteArrayList<>();
        DHPlatform2advShuangTong channel = DHPlatform2advShuangTong.getInstance();
        ReflectionHelpers.setField(channel, "initSuccess", false); // a new process: the channel's init by an earlier test is forgotten
        channel.init(game, (req, code, data) -> answers.add(req + " " + code));
        until(() -> answers.contains("0 0"));
        assertTrue(answers.toString(), answers.contains("0 0"));

        DHPlatformGameUserInfo role = new Gson().fromJson("{\"roleId\":\"r-test-7\",\"roleName\":\"Ann\"}", DHPlatformGameUserInfo.class);
        channel.setGameUserInfo(game, DHPlatformGameUserInfo.LOGIN_GAME, role);
        channel.setGameUserInfo(game, DHPlatformGameUserInfo.CREATE_ROLE, role);
        until(() -> {
            try {
                return event("register", "r-test-7") != null;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject login = event("log_in", "r-test-7");
        assertNotNull(HostHandlers.APPLOG_EVENTS.toString(), login);
        assertNotNull(event("register", "r-test-7"));
        // the batch's header carries the device the report server registered, and the game's app id
        assertEquals(AppLog.getDid(), login.getJSONObject("header").getString("device_id"));
        assertEquals("10000", login.getJSONObject("header").getString("aid"));
    }

    /** The init switch, the settings (early values and the settings cache) and the patch list come from the stand-in server. */
    @Test
    public void settingsSwitchAndPatchListComeFromTheStandInServer() throws Exception {
        HostServicesTest.boot();
        until(() -> asked("/patch/api/plugin/config/v3/")
                && Arrays.asList(3000L, 6000L).equals(DataLinkConfig.FACTORY.load().getRequestSwitchTimeouts()));
        assertTrue(HostHandlers.RECEIVED.toString(), asked("/gsdk/osdk/gamecp/account/v1/get_sdk_init_params/"));
        assertEquals(1, CommonCoreData.getInstance().getInitSwitchData().getDataFrom());
        assertTrue(HostHandlers.RECEIVED.toString(), asked("/settings/service/settings/v3/"));
        assertEquals(256, PerformanceConfig.getPerformanceConfig().threadSize);
        assertEquals(Arrays.asList(3000L, 6000L), DataLinkConfig.FACTORY.load().getRequestSwitchTimeouts());
        assertTrue(HostHandlers.RECEIVED.toString(), asked("/patch/api/plugin/config/v3/"));
    }

    /** Offers one plugin archive and runs the host's plugin preparation with the update screen showing; its last state. */
    private static PluginUpdateState offer(String pkg, int version, byte[] archive, String md5) throws Exception {
        HostHandlers.PLUGIN_FILES.put(pkg + ".apk", archive);
        HostHandlers.PLUGINS.put(new JSONObject().put("package_name", pkg).put("version_code", version)
                .put("url", StubServer.baseUrl() + "/zeus/download/" + pkg + ".apk").put("md5", md5));
        PluginUpdateManager.INSTANCE.setUpdatingUiShown(true); // as the update screen's launch() does
        try {
            AtomicBoolean prepared = new AtomicBoolean();
            ZeusLoader.INSTANCE.prepare(CommonCoreData.getInstance().getAppContext(), () -> {
                prepared.set(true);
                return kotlin.Unit.INSTANCE;
            });
            until(prepared::get);
            assertTrue(prepared.get());
            HostServicesTest.pump(5);
            return PluginUpdateManager.INSTANCE.getUpdateState().getValue();
        } finally {
            HostHandlers.PLUGINS.remove(0);
            PluginUpdateManager.INSTANCE.setUpdatingUiShown(false);
        }
    }

    /** A plugin the plugin server offers is downloaded, checked and installed; the update screen's state follows it. */
    @Test
    public void offeredPluginIsInstalledAndItsStateShown() throws Exception {
        HostServicesTest.boot();
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Plugin-Version", "5");
        new JarOutputStream(jar, manifest).close();
        byte[] archive = jar.toByteArray();

        PluginUpdateState state = offer("jaldalix.plugin.test", 5, archive, DalvadexHandlers.md5(archive));
        assertTrue(PluginHost.getInstance().isPluginInstalled("jaldalix.plugin.test"));
        assertEquals(5, PluginHost.getInstance().getPluginVersion("jaldalix.plugin.test"));
        assertTrue(String.valueOf(state), state.isDownloaded());

        // an archive that is not the one announced is not installed, and the screen shows the failure
        state = offer("jaldalix.plugin.bad", 2, archive, "00000000000000000000000000000000");
        assertFalse(PluginHost.getInstance().isPluginInstalled("jaldalix.plugin.bad"));
        assertEquals(String.valueOf(state), PluginUpdateState.STATE_FAILED, state.state);
    }

    /** A patch on the patch list is downloaded, checked (sign.RSA against its classes.dex) and applied: the patched
     *  method answers as the patch says. */
    @Test
    public void offeredPatchIsAppliedAndAnswersForThePatchedMethod() throws Exception {
        HostServicesTest.boot();
        until(() -> asked("/patch/api/plugin/config/v3/") && Frankie.getInstance().isHotFixReady());
        Path dir = Files.createTempDirectory("patch");
        Files.write(dir.resolve("testPatchesInfoImpl.java"), ("package com.bytedance.ies.patch; import com.meituan.robust.*;"
                + "public class testPatchesInfoImpl implements PatchesInfo { public java.util.List<PatchedClassInfo> getPatchedClassesInfo() {"
                + " return java.util.Collections.singletonList(new PatchedClassInfo(\"" + AppLogService.class.getName()
                + "\", \"com.bytedance.ies.patch.DidPatch\")); } }").getBytes());
        Files.write(dir.resolve("DidPatch.java"), ("package com.bytedance.ies.patch;"
                + "public class DidPatch implements com.meituan.robust.ChangeQuickRedirect {"
                + " public boolean isSupport(String id, Object[] args) { return \"92e2e16b715f9a54eefd28aace34b4bb\".equals(id); }" // getDid's
                + " public Object accessDispatch(String id, Object[] args) { return \"did-from-patch\"; } }").getBytes());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/classes", "-d", dir.toString(),
                dir.resolve("testPatchesInfoImpl.java").toString(), dir.resolve("DidPatch.java").toString()));
        // classes.dex (on the JVM a jar of the classes), sign.RSA its md5 encrypted, the whole file encrypted
        ByteArrayOutputStream dex = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(dex)) {
            for (String name : new String[]{"testPatchesInfoImpl", "DidPatch"}) {
                jar.putNextEntry(new ZipEntry("com/bytedance/ies/patch/" + name + ".class"));
                jar.write(Files.readAllBytes(dir.resolve("com/bytedance/ies/patch/" + name + ".class")));
            }
        }
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(patch)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex.toByteArray());
            zip.putNextEntry(new ZipEntry("sign.RSA"));
            zip.write(xor(DalvadexHandlers.md5(dex.toByteArray()).getBytes()));
        }
        byte[] file = xor(patch.toByteArray());
        HostHandlers.PATCH_FILES.put("config_robust_test_1", file);
        HostHandlers.PATCHES.put(new JSONObject().put("patch_name", "config_robust_test_1").put("md5", DalvadexHandlers.md5(file))
                .put("url", StubServer.baseUrl() + "/patch/download/config_robust_test_1"));
        try {
            AtomicReference<Boolean> applied = new AtomicReference<>();
            Frankie.getInstance().forceLoadRemote((result, error) -> applied.set(result));
            until(() -> applied.get() != null);
            assertEquals(Boolean.TRUE, applied.get());
            assertEquals("did-from-patch", ServiceManager.getService(IAppLogService.class).getDid());
        } finally {
            HostHandlers.PATCHES.remove(0);
            AppLogService.changeQuickRedirect = null;
        }
    }

    /** The patch files' cipher: XOR with 0x89..0x90 in turn. */
    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= 0x89 + i % 8;
        }
        return data;
    }
}
