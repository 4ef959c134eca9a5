package com.lorradex.adevent;

import com.lorradex.autotest.MaterialMeta;

import java.util.Arrays;
import java.util.List;

/** The states of an ad's life in their order (as AdSlotsListener hears them), numbered from 1; 0 for another state. */
public final class AdEventStates {
    public static final List<String> STATES = Arrays.asList("created", "loaded", "prepared", "bound", "opened", "closed", "destroyed");

    /** The context of the last slot event recorded. */
    public static volatile com.lorradex.monitor.EventContext last;

    private AdEventStates() {
    }

    public static void record(com.lorradex.monitor.EventContext evCxt) {
        last = evCxt;
    }

    public static int getStateNumber(AdEventInfo event) {
        return event == null ? 0 : STATES.indexOf(event.getState()) + 1;
    }

    /** How the ad was bought ("bidding_type" of its material), 0 when not said. */
    public static int getBiddingType(MaterialMeta meta) {
        return meta == null ? 0 : meta.json.optInt("bidding_type", 0);
    }
}
