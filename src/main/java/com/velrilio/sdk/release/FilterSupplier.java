/*
 * Holds one IWMFilter and returns it from get(), which gives null until setFilter is called.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.common.function.Supplier;
import com.velrilio.sdk.core.api.IWMFilter;

public class FilterSupplier implements Supplier {

    public IWMFilter filter;

    public void setFilter(IWMFilter filter) {
        this.filter = filter;
    }

    @Override
    public IWMFilter get() {
        return filter;
    }
}
