package com.dh.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.AuthManager;
import com.dh.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** One-tap sign-in: init, number pre-fetch (its cache), then the login token, from the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ShanyanAuthTest {

    private static String await(AtomicReference<String> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void initPrefetchThenLogin() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        AuthManager auth = AuthManager.getInstance();

        AtomicReference<String> init = new AtomicReference<>();
        auth.initialize(0, app, "appid-1", (code, result) -> init.set(code + " " + result));
        assertTrue(await(init), init.get().startsWith("1022 "));

        assertFalse(auth.checkScripCache(app));
        AtomicReference<String> phone = new AtomicReference<>();
        auth.getPhoneInfo((code, result) -> phone.set(code + " " + result));
        assertTrue(await(phone), phone.get().startsWith("1022 "));
        JSONObject info = new JSONObject(phone.get().substring(5));
        assertTrue(info.getString("number"), info.getString("number").matches("13\\d\\*{4}\\d{4}")); // the device's number, masked
        assertTrue(auth.checkScripCache(app));
        assertTrue(auth.getPreInitStatus());

        AtomicReference<String> login = new AtomicReference<>();
        auth.loginAuth((code, result) -> login.set(code + " " + result));
        assertTrue(await(login), login.get().startsWith("1000 "));
        assertFalse(new JSONObject(login.get().substring(5)).getString("token").isEmpty());
        // a login uses up the pre-fetched number
        assertFalse(auth.checkScripCache(app));
    }
}
