package com.lorradex.record;

/** The record of an ad drawn by a template: the template (ugen) and its category. */
public class UgenAdRecord extends CategoryAdRecord {
    public UgenAdRecord(String lifecycleId) {
        super(lifecycleId);
    }
}
