package com.lorradex.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Collection helpers. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    @SafeVarargs
    public static <T> List<T> immutableList(T... items) {
        return Collections.unmodifiableList(Arrays.asList(items.clone()));
    }
}
