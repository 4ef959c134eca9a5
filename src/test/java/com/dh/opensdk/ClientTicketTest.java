package com.dh.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService;
import com.dh.stubserver.StubServer;

import jaldalix.optional.aweme.AwemeServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Client ticket: the game's delegate hands in a client code, the SDK trades it (with the ticket
 * guard's key) at the open platform (stand-in) for a ticket, which it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientTicketTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void clientCodeIsTradedForAKeptTicket() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        GBCommonSDK.onCreate(app);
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
        // the optional services' prepare and init stages (client key from config.json, the SDK's config)
        ServiceManager.dispatchLifecycle(app, "prepare");
        ServiceManager.dispatchLifecycle(app, "init");
        AwemeServiceManager.getInstance().initDouYinSdk(); // the host's open SDK setup again: an open SDK test may have replaced it

        ITicketService tickets = GBCommonSDK.getService(ITicketService.class);
        assertNotNull(tickets);
        tickets.setTicketDelegate(new ITicketDelegate() {
            @Override
            public void getAccessCode(ITicketCallback<String> callback) {
                callback.onSuccess("access-code-1");
            }

            @Override
            public void getClientCode(ITicketCallback<String> callback) {
                callback.onSuccess("client-code-1");
            }
        });
        final AtomicReference<String> result = new AtomicReference<>();
        tickets.tryUpdateClientTicket(new ITicketCallback<String>() {
            @Override
            public void onSuccess(String ticket) {
                result.set("ok " + ticket);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set(code + " " + msg);
            }
        });
        for (int i = 0; i < 60 && result.get() == null; i++) idle();
        assertNotNull(result.get());
        assertTrue(result.get(), result.get().startsWith("ok client-ticket-"));
        assertEquals(result.get().substring(3), tickets.getClientTicket());
    }
}
