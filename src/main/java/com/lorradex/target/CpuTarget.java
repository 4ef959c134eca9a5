package com.lorradex.target;

/** What a CPU session watches: an ad show, known by its name (the session key). */
public class CpuTarget {
    public final String name;

    public CpuTarget(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
