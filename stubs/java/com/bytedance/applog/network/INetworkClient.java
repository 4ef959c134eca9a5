// Stand-in for the analytics SDK (AppLog, not served): the HTTP client it sends through.
package com.bytedance.applog.network;

import java.util.Map;

public interface INetworkClient {
    String get(String url, Map<String, String> requestHeaders) throws Exception;

    String post(String url, byte[] data, Map<String, String> requestHeaders) throws Exception;
}
