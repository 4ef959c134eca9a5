package com.lorradex.splash;

import com.lorradex.ads.AdConfig;
import com.lorradex.ripple.PerformanceEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A splash placement's settings, with the record of how its loads went. */
public class SplashAdConfig extends AdConfig {
    public final Recorder recorder = new Recorder();

    public SplashAdConfig(String rit, int adType, int timeout) {
        super(rit, adType, timeout);
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public static class Recorder {
        public final List<PerformanceEvent> events = new CopyOnWriteArrayList<>();

        public void record(PerformanceEvent event) {
            events.add(event);
        }
    }
}
