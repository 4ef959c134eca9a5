package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorradex.sensor.ActionMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionMatcherTest {
    @Test
    public void aSensorActionMatchesItsConfiguredIdAndStateWhileItsOwnerLives() {
        List<Object> matched = new ArrayList<>();
        ActionMatcher matcher = new ActionMatcher(RuntimeEnvironment.getApplication());
        matcher.config = new HashMap<>();
        matcher.config.put("name", "shake");
        matcher.config.put("state", "on");
        matcher.extra = "slot-1";
        matcher.action = () -> true;
        matcher.callback = (owner, extra, tracked, action) -> matched.add(extra);
        Object[] target = {"ad"};
        matcher.owner = owner -> target[0];

        assertFalse(matcher.matchAction("shake", "off"));
        assertTrue(matcher.matchAction("shake", "on"));
        assertEquals("slot-1", matched.get(0));
        target[0] = null;
        assertFalse(matcher.matchAction("shake", "on"));
        assertEquals(1, matched.size());
    }
}
