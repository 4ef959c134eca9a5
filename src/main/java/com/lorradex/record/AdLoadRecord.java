package com.lorradex.record;

import com.lorradex.error.AdErrorInfo;

/** The record of an ad load: how many ads were asked for and came, and the error when it failed. */
public class AdLoadRecord extends AdRecord {
    /** The load's request: how many ads it asked for. */
    public static class LoadInfo {
        private final int count;

        public LoadInfo(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public LoadInfo loadInfo;
    public AdErrorInfo error;
    public int loadedAdCount;

    public AdLoadRecord(String lifecycleId) {
        super(lifecycleId);
    }

    public int getLoadedAdCount() {
        return loadedAdCount;
    }
}
