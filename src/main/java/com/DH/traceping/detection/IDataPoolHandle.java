/*
 * Contract for a pool of NetworkTraceBean records keyed by request id, with initialise and clear
 * operations.
 */
package com.dh.traceping.detection;

import java.util.concurrent.ConcurrentHashMap;

public interface IDataPoolHandle {

    void initDataPool();
    void clearDataPool();
    NetworkTraceBean getNetworkTraceModel(String requestId);
    ConcurrentHashMap<String, NetworkTraceBean> getNetworkTraceMap();
}
