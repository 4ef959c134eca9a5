/*
 * Collects wall-clock millisecond timestamps across a request's lifecycle. The start is stamped on
 * construction. The mark methods stamp request start, response start, response end and end when
 * called, and the caller supplies sent and received times.
 */
package com.lorradex.http;

import com.lorradex.annotation.Keep;
import com.lorradex.metrics.TimingSource;

/**
 * 时序记录
 */
@Keep(ids = {0, 1, 1089, 29})
public class TimingRecord {

    public long startTime = System.currentTimeMillis();
    public long endTime;

    public long requestStart;
    public long responseStart;
    public long responseEnd;
    public long sentAt;
    public long receivedAt;

    public TimingRecord() {
    }

    // Copies every value from a TimingSource and keeps the defaults for any other object. A
    // Throwable from a getter is swallowed, so fields read before it keep their copied values and
    // the rest keep their defaults.
    public TimingRecord(Object record) {
        try {
            if (record instanceof TimingSource) {
                TimingSource timing = (TimingSource) record;
                startTime = timing.getStartTime();
                endTime = timing.getEndTime();
                requestStart = timing.getRequestStart();
                responseStart = timing.getResponseStart();
                responseEnd = timing.getResponseEnd();
                sentAt = timing.getSentAt();
                receivedAt = timing.getReceivedAt();
            }
        } catch (Throwable t) {
        }
    }

    public void markRequestStart() {
        requestStart = System.currentTimeMillis();
   }

    public void markResponseStart() {
        responseStart = System.currentTimeMillis();
    }

    public void markResponseEnd() {
        responseEnd = System.currentTimeMillis();
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    public void markEnd() {
        endTime = System.currentTimeMillis();
    }

}
