package com.velrilio.sdk.release;

import com.velrilio.sdk.common.function.Supplier;

import java.util.HashMap;

/**
 * The media's custom group for one ad, handed to the ad as a supplier.
 */
public class CustomGroupModel implements Supplier {
    public HashMap<String, String> customGroup;

    public void setCustomGroup(HashMap<String, String> customGroup) {
        this.customGroup = customGroup;
    }

    @Override
    public Object get() {
        return customGroup;
    }
}
