package com.lorradex.thread;

import java.util.ArrayDeque;

/** Keeps up to a number of idle objects for reuse: the oldest kept one is handed out first. */
public final class ObjectPool<T> {
    private final ArrayDeque<T> items = new ArrayDeque<>();
    private int maxSize;

    private ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public static <T> ObjectPool<T> create(int maxSize) {
        return new ObjectPool<>(maxSize);
    }

    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** An idle object, or null when none is kept. */
    public synchronized T acquire() {
        return items.pollFirst();
    }

    /** Keeps the object when there is room; false when the pool is full. */
    public synchronized boolean offer(T item) {
        if (item == null || items.size() >= maxSize || items.contains(item)) {
            return false;
        }
        items.addLast(item);
        return true;
    }

    public synchronized int size() {
        return items.size();
    }
}
