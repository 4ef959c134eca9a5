package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.lorradex.connector.Message;
import com.lorradex.connector.MessageWrapper;
import com.lorradex.player.VideoInfo;
import com.lorradex.remote.ServiceProxy2;
import com.lorradex.remote.Settings;
import com.lorradex.session.Session;
import com.lorradex.session.SessionProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class ServiceProxy2Test {
    // A session that can cross a fallback is itself a Function (as the proxies' sessions are).
    private static final Session SESSION = new SessionProxy(request -> "far session");

    // The settings at the far end: title and number come from here, a session is handed out.
    private static Settings localSettings() {
        return (Settings) Proxy.newProxyInstance(Settings.class.getClassLoader(), new Class[]{Settings.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTitle": return "far title";
                        case "getNumber": return (Boolean) args[0] ? 7 : 3;
                        case "getSession": return SESSION;
                        default: return null;
                    }
                });
    }

    @Test
    public void callsCrossTheFallbackAndComeBackAnswered() {
        ServiceProxy2 far = new ServiceProxy2(localSettings());
        ServiceProxy2 near = new ServiceProxy2((Function) far);

        assertEquals("far title", near.getTitle());
        assertEquals(7, near.getNumber(true));
        assertEquals(3, near.getNumber(false));
        // The session travels as a Function and is wrapped again on this side.
        Session session = near.getSession();
        assertTrue(session instanceof SessionProxy);
        assertEquals("far session", ((SessionProxy) session).apply(new SparseArray<>()));
    }

    @Test
    public void aSwapThroughApplyMovesCallsToTheNewFallback() {
        ServiceProxy2 proxy = new ServiceProxy2(localSettings());
        SparseArray<Object> swap = new SparseArray<>();
        swap.put(0, -4);
        swap.put(1, (Function) request -> null);
        proxy.apply(swap);

        assertNull(proxy.delegate);
        assertNull(proxy.getTitle());
    }

    /** A video message read through its wrapper, on its own side and across the bridge, gives its video's facts. */
    @Test
    public void aWrappedVideoMessageGivesItsVideoFacts() {
        VideoInfo info = new VideoInfo(12.5);
        Message video = new Message() {
            @Override
            public VideoInfo getVideoInfo() {
                return info;
            }
        };
        MessageWrapper far = new MessageWrapper(video);
        assertSame(info, far.getVideoInfo());
        assertSame(info, new MessageWrapper((Function) far).getVideoInfo());
    }
}
