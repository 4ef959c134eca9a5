package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback;
import com.dh.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Game role report and bind: the game hands in the user's open-platform auth through its
 * delegate, and the role goes to the open platform's API (stand-in) with that token and open id.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoleReportTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void roleIsBoundWithTheHandedInAuth() throws Exception {
        StubServer.ensureStarted();
        GBCommonSDK.onCreate(RuntimeEnvironment.getApplication());
        idle();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> init = new AtomicReference<>();
        GBCommonSDK.init(game, new InitCallback() {
            @Override
            public void onSuccess() {
                init.set("ok");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                init.set(errorCode + " " + message);
            }
        });
        for (int i = 0; i < 60 && init.get() == null; i++) idle();
        assertEquals("ok", init.get());

        final AtomicInteger asked = new AtomicInteger();
        GBCommonSDK.getService(IAwemeService.class).setDouYinAuthInfoDelegate(new IDouYinAuthInfoDelegate() {
            @Override
            public void getDouYinAuthInfo(IGetDouYinAuthCallback callback) {
                asked.incrementAndGet();
                callback.onSuccess(new DouYinAuthInfo("act.user-token", "open-id-1"));
            }

            @Override
            public void updateDouYinAuthInfo(IGetDouYinAuthCallback callback) {
                getDouYinAuthInfo(callback);
            }
        });

        final AtomicReference<String> result = new AtomicReference<>();
        IGameRoleService roles = GBCommonSDK.getService(IGameRoleService.class);
        assertNotNull(roles);
        roles.reportGameRole("game-user-1", new GameAccountRole("role-1", "Hero", "12", "s1", "Server 1", new org.json.JSONObject()),
                new IGameRoleReportResult() {
                    @Override
                    public void onSuccess() {
                        result.set("ok");
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        result.set(errorCode + " " + errorMsg);
                    }
                });
        for (int i = 0; i < 60 && result.get() == null; i++) idle();
        assertEquals("ok", result.get());
        assertEquals(1, asked.get());
    }
}
