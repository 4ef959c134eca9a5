package com.dh.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dh.DALVADEXHelper;
import com.dh.plugin.base.push.EmptyPush;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.voice.IDHVoice;
import com.dh.voice.DHVoice;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice through DHVoice (dh_voice) and its placeholder plugin; push, with no push channel, through the empty plugin. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAndPushTest {

    private static Activity initSdk() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        DALVADEXHelper.getInstance().init(activity, (r, c, d) -> { });
        for (int i = 0; i < 100 && !(DALVADEXHelper.getInstance().getVoice() instanceof DHVoice); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return activity;
    }

    @Test
    public void voiceCallsReachThePlaceholderPlugin() throws Exception {
        Activity activity = initSdk();
        IDHVoice voice = DALVADEXHelper.getInstance().getVoice();
        assertTrue(String.valueOf(voice), voice instanceof DHVoice);
        assertEquals(0, voice.openMic());
        assertEquals(0, voice.startRecording(activity.getCacheDir() + "/rec.amr"));
        assertEquals(0, voice.stopRecording());
        assertEquals(0, voice.closeMic());
        assertEquals("1.0", voice.sdkVersion());
        DALVADEXHelper.getInstance().onResume(activity);
    }

    @Test
    public void pushCallsReachTheEmptyPluginAndReturn() throws Exception {
        Activity activity = initSdk();
        IDHPush push = DALVADEXHelper.getInstance().getPush();
        assertTrue(String.valueOf(push), push instanceof EmptyPush);
        List<String> answers = new ArrayList<>();
        push.startPush(activity);
        push.setAlias(activity, "player-1", null);
        push.delAlias(activity, "player-1");
        push.setTags(activity, new ArrayList<>(Arrays.asList("vip")), (r, c, d) -> answers.add(r + " " + c));
        push.delTags(activity, new ArrayList<>(Arrays.asList("vip")));
        push.closePush(activity);
        // the empty plugin does nothing and answers nothing
        assertTrue(answers.isEmpty());
    }
}
