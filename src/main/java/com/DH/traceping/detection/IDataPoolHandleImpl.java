package com.dh.traceping.detection;

import java.util.concurrent.ConcurrentHashMap;

/**
 * http 检测记录池，按请求 id 取记录（没有时新建）。
 */
public class IDataPoolHandleImpl implements IDataPoolHandle {

    private static final IDataPoolHandleImpl instance = new IDataPoolHandleImpl();

    private ConcurrentHashMap<String, NetworkTraceBean> traceMap = new ConcurrentHashMap<>();

    public static IDataPoolHandleImpl getInstance() {
        return instance;
    }

    @Override
    public void initDataPool() {
        traceMap = new ConcurrentHashMap<>();
    }

    @Override
    public void clearDataPool() {
        traceMap.clear();
    }

    @Override
    public NetworkTraceBean getNetworkTraceModel(String requestId) {
        NetworkTraceBean bean = traceMap.get(requestId);
        if (bean == null) {
            NetworkTraceBean created = new NetworkTraceBean();
            bean = traceMap.putIfAbsent(requestId, created);
            if (bean == null) {
                bean = created;
            }
        }
        return bean;
    }

    @Override
    public ConcurrentHashMap<String, NetworkTraceBean> getNetworkTraceMap() {
        return traceMap;
    }
}
