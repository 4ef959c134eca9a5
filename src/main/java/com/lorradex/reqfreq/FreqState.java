package com.lorradex.reqfreq;

/** Whether the frequency rule applies to a request, which kind (normal or special) and under which key. */
public class FreqState {
    public final boolean active;
    public final boolean special;
    public final String key;

    private FreqState(boolean active, boolean special, String key) {
        this.active = active;
        this.special = special;
        this.key = key;
    }

    public static FreqState of(boolean special, String key) {
        return new FreqState(true, special, key);
    }

    public static FreqState none() {
        return new FreqState(false, false, null);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getKey() {
        return key;
    }
}
