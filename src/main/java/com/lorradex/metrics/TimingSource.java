package com.lorradex.metrics;

/** A request's timings (ms): start and end, request and response, sent and received. */
public interface TimingSource {
    long getStartTime();

    long getEndTime();

    long getRequestStart();

    long getResponseStart();

    long getResponseEnd();

    long getSentAt();

    long getReceivedAt();
}
