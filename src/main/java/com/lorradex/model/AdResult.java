package com.lorradex.model;

/** The outcome of one ad load: its code (0, or the failure's code). */
public class AdResult {
    public int code;

    public void setCode(int code) {
        this.code = code;
    }
}
