/*
 * Holds a set of filter ids and returns it, unchanged, through the Supplier interface.
 */
package com.velrilio.sdk.release;

import com.velrilio.sdk.common.function.Supplier;

import java.util.HashSet;
import java.util.Set;

public class FilterIdSupplier implements Supplier {

    public HashSet<Integer> filterIds;

    /**
     * Stores its own copy, so later changes to the caller's set are not seen; null clears the ids.
     */
    public void setFilterIds(Set<Integer> filterIds) {
        if (filterIds != null) {
            this.filterIds = new HashSet<>(filterIds);
        } else {
            this.filterIds = null;
        }
    }

    @Override
    public Object get() {
        return filterIds;
    }
}
