package com.lorradex.task;

import com.lorradex.monitor.LogLevelDefaults;
import com.lorradex.request.QueryRequest;
import com.lorradex.response.QueryResponse;

public class QueryTask extends LogLevelDefaults<QueryRequest, QueryResponse> {
    public QueryTask(String sessionId, String serviceId) {
        super(sessionId, serviceId);
    }

    @Override
    protected QueryResponse respond(QueryRequest request) {
        return new QueryResponse(sessionId);
    }
}
