package com.lorradex.record;

/** The record of an ad drawn by a template: the template (ugen) and its category. */
public class CategoryAdRecord extends AdRecord {
    public String ugenId;
    public String categoryId;

    public CategoryAdRecord(String lifecycleId) {
        super(lifecycleId);
    }
}
