package com.lorradex.ads;

/** One placement's load settings: its id (rit), ad type, timeout (ms) and load statistics. */
public class AdConfig {
    public final String rit;
    public final int adType;
    public final int timeout;
    public final Statistics statistics = new Statistics();

    public AdConfig(String rit, int adType, int timeout) {
        this.rit = rit;
        this.adType = adType;
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    /** Counts of a placement's loads. */
    public static class Statistics {
        public volatile int loaded;

        public void onLoaded() {
            loaded++;
        }
    }
}
