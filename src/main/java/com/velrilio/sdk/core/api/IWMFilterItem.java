package com.velrilio.sdk.core.api;

/**
 * One condition of a filter: key, operator code and value.
 */
public interface IWMFilterItem {
    String getKey();

    int getOp();

    Object getValue();
}
