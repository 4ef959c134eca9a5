package com.dh.part6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bytedance.ttgame.tob.common.host.api.GBUnityBridge;
import com.bytedance.ttgame.tob.common.host.api.UnityCallException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
