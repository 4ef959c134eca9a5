package com.dh.hostsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.ttgame.tob.common.host.api.GBUnityBridge;
import com.bytedance.ttgame.tob.common.host.api.UnityCallException;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService;
import com.dh.stubserver.StubServer;

import jaldalix.optional.aweme.AwemeServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The game calls a host service by class and method name; each failure reaches it as a code. */
@RunWith(RobolectricTestRunner.class)
public class GBUnityBridgeTest {

    private static int codeOf(String className, String method, Object[] params) {
        try {
            GBUnityBridge.callServiceMethod(className, method, params);
        } catch (UnityCallException e) {
            return e.getCode();
        }
        fail("no UnityCallException");
        return 0;
    }

    @Test
    public void errorCodesReachTheGame() {
        assertEquals(991, codeOf("com.example.NoSuchService", "isInited", new Object[0]));
        assertEquals(996, codeOf("com.bytedance.ttgame.tob.common.host.api.GBCommonApi", "isInited", null));
        assertEquals(992, codeOf("com.bytedance.ttgame.tob.common.host.api.GBCommonApi", "noSuchMethod", new Object[0]));
        // a plain class is no service
        assertEquals(993, codeOf("java.lang.StringBuilder", "length", new Object[0]));
    }

    private static String await(AtomicReference<String> result) throws InterruptedException {
        for (int i = 0; i < 100 && result.get() == null; i++) {
            HostServicesTest.pump(1);
        }
        return result.get();
    }

    /** The game's role report and access ticket, by name through the bridge, with its own delegates answering. */
    @Test
    public void roleReportAndTicketReachTheirServices() throws Exception {
        StubServer.ensureStarted();
        HostServicesTest.boot();
        ServiceManager.dispatchLifecycle(RuntimeEnvironment.getApplication(), "prepare");
        ServiceManager.dispatchLifecycle(RuntimeEnvironment.getApplication(), "init");
        AwemeServiceManager.getInstance().initDouYinSdk(); // the host's open SDK setup again: an open SDK test may have replaced it
        GBUnityBridge.callServiceMethod(IAwemeService.class.getName(), "setDouYinAuthInfoDelegate", new Object[]{
                new IDouYinAuthInfoDelegate() {
                    @Override
                    public void getDouYinAuthInfo(IGetDouYinAuthCallback callback) {
                        callback.onSuccess(new DouYinAuthInfo("act.token-2", "open-id-2"));
                    }

                    @Override
                    public void updateDouYinAuthInfo(IGetDouYinAuthCallback callback) {
                        getDouYinAuthInfo(callback);
                    }
                }});
        for (String roleId : new String[]{"role-2", ""}) {
            AtomicReference<String> result = new AtomicReference<>();
            GBUnityBridge.callServiceMethod(IGameRoleService.class.getName(), "reportGameRole", new Object[]{"user-2",
                    new GameAccountRole(roleId, "Hero", "3", "s2", "Server 2", new org.json.JSONObject()), new IGameRoleReportResult() {
                        @Override
                        public void onSuccess() {
                            result.set("ok");
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            result.set(errorCode + " " + errorMsg);
                        }
                    }});
            assertEquals(roleId.isEmpty() ? "-10006 GAME_ROlE_ID_NULL" : "ok", await(result));
        }

        GBUnityBridge.callServiceMethod(ITicketService.class.getName(), "setTicketDelegate", new Object[]{new ITicketDelegate() {
            @Override
            public void getAccessCode(ITicketCallback<String> callback) {
                callback.onSuccess("access-code-2");
            }

            @Override
            public void getClientCode(ITicketCallback<String> callback) {
                callback.onFail(-1, "no client code");
            }
        }});
        AtomicReference<String> ticket = new AtomicReference<>();
        GBUnityBridge.callServiceMethod(ITicketService.class.getName(), "tryUpdateAccessTicket", new Object[]{"open-id-2",
                new ITicketCallback<TicketEntity>() {
                    @Override
                    public void onSuccess(TicketEntity entity) {
                        ticket.set(entity.openId + " " + entity.ticket);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ticket.set(code + " " + msg);
                    }
                }});
        assertTrue(await(ticket), ticket.get().startsWith("open-id-2 access-ticket-"));
        // the sign-in handed in stays with the SDK (for the other tests in this process too) until the game clears it
        GBUnityBridge.callServiceMethod(IAwemeService.class.getName(), "clearDouYinAuthInfo", new Object[0]);
    }
}
