package com.lorradex.listener;

import com.lorradex.response.QueryResponse;

public interface QueryListener extends TaskListener<QueryResponse> {
}
