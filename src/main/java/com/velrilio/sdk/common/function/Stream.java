package com.velrilio.sdk.common.function;

import java.util.ArrayList;
import java.util.List;

/**
 * A small list stream: of, map, toList. Each map reads the source list again, so one stream can
 * be mapped more than once.
 */
public final class Stream<T> {
    private final List<T> items;

    private Stream(List<T> items) {
        this.items = items;
    }

    public static <T> Stream<T> of(List<T> items) {
        return new Stream<>(items == null ? new ArrayList<T>() : items);
    }

    public <R> Stream<R> map(java.util.function.Function<? super T, ? extends R> mapper) {
        List<R> out = new ArrayList<>(items.size());
        for (T item : items) {
            out.add(mapper.apply(item));
        }
        return new Stream<>(out);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }
}
