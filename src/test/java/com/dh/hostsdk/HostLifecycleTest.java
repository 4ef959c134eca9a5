package com.dh.hostsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.base.api.glide.IImageLoaderService;
import com.bytedance.ttgame.tob.common.host.base.impl.applog.ApkChannelFileProvider;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.dh.stubserver.StubServer;

import jaldalix.common.host.HumeChannelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The host hands its lifecycle to its services; the cloud game, image loader and the host's providers are joined. */
@RunWith(RobolectricTestRunner.class)
public class HostLifecycleTest {

    private static void pump(int rounds) throws InterruptedException {
        HostServicesTest.pump(rounds);
    }

    private static Activity boot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostServicesTest.boot();
        return activity;
    }

    private static AuthResponse authorize(Activity activity) throws Exception {
        final AtomicReference<AuthResponse> response = new AtomicReference<>();
        GBCommonSDK.getService(IAwemeService.class).authorize(activity, "user_info", response::set);
        for (int i = 0; i < 150 && response.get() == null; i++) {
            pump(1);
        }
        assertNotNull(response.get());
        return response.get();
    }

    /** prepare gives the aweme service its client key, init its SDK; in a cloud run the platform answers the authorisation. */
    @Test
    public void preparedServiceAuthorizesThroughCloudGame() throws Exception {
        StubServer.ensureStarted();
        Activity activity = boot();
        // init set up the open platform's SDK with the key
        assertEquals("awk-test", DouYinSdkContext.inst().getClientKey());
        CommonCoreData.getInstance().setRunningCloud(true);
        try {
            AuthResponse res = authorize(activity);
            assertEquals(res.errorMsg, 0, res.errorCode);
            assertEquals("cloud_game", res.authorizeEnv);
            assertTrue(res.authCode, res.authCode.startsWith("cloud-"));
        } finally {
            CommonCoreData.getInstance().setRunningCloud(false);
        }
    }

    @Test
    public void imageLoaderShowsAFile() throws Exception {
        boot();
        Context app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "host-test.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        ServiceManager.getService(IImageLoaderService.class).loadBitmap(app, png.getPath(), view, null);
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            pump(1);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void providersAreRegistered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getContentResolver().query(Uri.parse("content://" + app.getPackageName() + ".apkchannel.fileprovider"), null, null, null, null);
        assertEquals(app.getApplicationInfo().sourceDir, ApkChannelFileProvider.Cb);
        Bundle answer = app.getContentResolver().call(Uri.parse("content://" + app.getPackageName() + ".library.luffy.provider"), "request", null, null);
        assertNotNull(answer);
        assertTrue(answer.containsKey("result"));
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".osdkcommon.fileprovider", new File(app.getFilesDir(), "a.txt"));
        assertEquals("content", uri.getScheme());
    }

    /** The hume channel id is read from the APK's hume channel block (its JSON between two characters on each side). */
    @Test
    public void humeChannelIdComesFromTheHumeChannelBlock() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] attribution = "{\"meta_umeng_channel\":\"u1\"}".getBytes("UTF-8");
        byte[] hume = "xx{\"hume_channel_id\":\"hc-7\"}yy".getBytes("UTF-8");
        int blockSize = 12 + attribution.length + 12 + hume.length + 24;
        // an APK of just its signing block (the attribution and hume channel blocks) and the end of the central directory
        ByteBuffer apk = ByteBuffer.allocate(8 + blockSize + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(blockSize).putLong(4 + attribution.length).putInt(0x71777777).put(attribution)
                .putLong(4 + hume.length).putInt(0x71777778).put(hume).putLong(blockSize).put("APK Sig Block 42".getBytes("UTF-8"))
                .putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(8 + blockSize).putShort((short) 0);
        File file = new File(app.getCacheDir(), "hume-test.apk");
        Files.write(file.toPath(), apk.array());
        HumeChannelReader.setApkPathFetcher(context -> file.getPath());
        try {
            assertEquals("hc-7", HumeChannelReader.getChannel(app));
        } finally {
            HumeChannelReader.setApkPathFetcher(null);
        }
    }
}
