package com.ishumei.smantifraud;

/**
 * One stored string value.
 */
public abstract class StorageBase {

    public abstract String getValue();

    public abstract void setValue(String value);
}
