package com.alibaba.pdns.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request statistics of one host: request count, average and maximal latency.
 */
public class RecordStats {
    public final AtomicInteger requestCount = new AtomicInteger();
    private volatile float average;
    private volatile float max;

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }
}
