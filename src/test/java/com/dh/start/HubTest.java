package com.dh.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dh.DALVADEXHelper;
import com.dh.framework.app.DHApplication;
import com.dh.framework.manager.DHActivityManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The SDK hub behind DALVADEXHelper.getInstance(), as the game's activity drives it. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    private ActivityController<UnityPlayerActivity> controller;

    private Activity gameActivity() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        DALVADEXHelper.debugEnabled = false;
        if (controller != null) {
            DALVADEXHelper.getInstance().onDestroy(controller.get());
        }
    }

    /** Runs the main looper until the callback has answered (the hub's init queue is a thread). */
    static void waitFor(List<?> answers, int count) throws InterruptedException {
        for (int i = 0; i < 100 && answers.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theApplicationIsTheSdks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DHApplication);
    }

    @Test
    public void initAnswersOnceWithItsResult() throws Exception {
        Activity activity = gameActivity();
        final List<int[]> answers = new ArrayList<>();
        DALVADEXHelper.getInstance().init(activity, (requestCode, resultCode, data) -> answers.add(new int[]{requestCode, resultCode}));
        waitFor(answers, 1);
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0)[0]);
    }

    @Test
    public void initRetriedAfterAFailedPlatformInitAnswersAgain() throws Exception {
        Activity activity = gameActivity();
        DALVADEXHelper.getInstance().onDestroy(activity); // a hub not yet initialised
        android.os.Bundle meta = com.dh.framework.utils.DHMetaDataUtils.getMetaData(activity);
        String channel = meta.getString("dh_channelName");
        meta.putString("dh_channelName", "nochannel"); // no platform channel of that name: its init fails
        try {
            final List<int[]> answers = new ArrayList<>();
            DALVADEXHelper.getInstance().init(activity, (requestCode, resultCode, data) -> answers.add(new int[]{requestCode, resultCode}));
            waitFor(answers, 1);
            assertEquals(1, answers.size());
            assertEquals(1, answers.get(0)[1]);
            DALVADEXHelper.getInstance().init(activity, (requestCode, resultCode, data) -> answers.add(new int[]{requestCode, resultCode}));
            waitFor(answers, 2);
            assertEquals(2, answers.size());
            assertEquals(0, answers.get(1)[0]);
        } finally {
            meta.putString("dh_channelName", channel);
        }
    }

    @Test
    public void queryReadsTheShippedSettings() {
        assertEquals("10001", DALVADEXHelper.query("dh_appId"));
        assertEquals("dianhunv2", DALVADEXHelper.query("dh_channelName"));
    }

    @Test
    public void lifecycleReachesTheRegisteredListeners() {
        Activity activity = gameActivity();
        final List<String> calls = new ArrayList<>();
        DHActivityManager.ActivityLifeCycle listener = (DHActivityManager.ActivityLifeCycle) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DHActivityManager.ActivityLifeCycle.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
                    }
                    calls.add(method.getName());
                    return null;
                });
        DHActivityManager.register(activity, listener);
        try {
            DALVADEXHelper.debugEnabled = true; // the splash has run
            DALVADEXHelper.getInstance().onCreate(activity);
            DALVADEXHelper.getInstance().onResume(activity);
            DALVADEXHelper.getInstance().onPause(activity);
            assertSame(activity, DALVADEXHelper.getInstance().getActivity());
            assertEquals(3, calls.size());
            assertEquals("onCreate", calls.get(0));
            assertEquals("onResume", calls.get(1));
            assertEquals("onPause", calls.get(2));
        } finally {
            DHActivityManager.unRegister(activity, listener);
        }
    }
}
