package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.OAuthQrCodeListener;
import com.bytedance.sdk.open.douyin.api.QRCodeAuthApi;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** QR-code authorisation: the code is fetched, scanned and confirmed on the other device (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class QRCodeAuthTest {
    @Test
    public void qrCodeIsScannedAndConfirmed() throws Exception {
        StubServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder().context(app).clientKey("awk-test").build());
        QRCodeAuthApi api = DouYinOpenApiFactory.createOpenApi(app, QRCodeAuthApi.class);
        assertNotNull(api);

        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "s1";
        final AtomicReference<byte[]> image = new AtomicReference<>();
        final AtomicReference<Authorization.Response> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] scanned = {false};
        int taskId = api.authQRCode(request, new OAuthQrCodeListener() {
            @Override
            public void onGetQRCode(byte[] qr) {
                image.set(qr);
            }

            @Override
            public void onQRCodeScanned() {
                scanned[0] = true;
            }

            @Override
            public void onAuthFinish(Authorization.Response response) {
                result.set(response);
                done.countDown();
            }
        });
        assertTrue(taskId > 0);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(image.get());
        assertTrue(scanned[0]);
        assertEquals(0, result.get().errorCode);
        assertTrue(result.get().authCode.startsWith("qr-code-"));
        assertEquals("s1", result.get().state);
    }
}
