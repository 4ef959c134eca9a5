package com.lorradex.sx;

/** The keys an interaction element keeps its state under: scenario, then the element's index. */
public final class TimerKeys {
    private TimerKeys() {
    }

    public static String key(String scenario, int index) {
        return prefix(scenario) + index;
    }

    /** What every key of the scenario starts with. */
    public static String prefix(String scenario) {
        return scenario + "_";
    }

    public static String of(String scenario, int index) {
        return key(scenario, index);
    }

    public static String of(String scenario) {
        return prefix(scenario);
    }
}
