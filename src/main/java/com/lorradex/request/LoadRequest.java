package com.lorradex.request;

/** One ad load, known by its request id. */
public class LoadRequest {
    public final String id;

    public LoadRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
