package com.lorradex.target;

/** What a CPU session watches: an ad show, known by its name (the session key). */
public class CpuTarget {
    public final String name;

    public CpuTarget(String name) {
        this.name = name;
    }

    /** The target of an ad load: named by its request id, the key its monitors are stopped by. */
    public static CpuTarget from(com.lorradex.request.LoadRequest request) {
        return new CpuTarget(request.getId());
    }

    public String getName() {
        return name;
    }
}
