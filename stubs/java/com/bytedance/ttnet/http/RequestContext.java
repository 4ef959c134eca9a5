// Stand-in for the network library's per-request options (not served): the timeouts of one call
// and whether an error answer is still handed back as a response.
package com.bytedance.ttnet.http;

public class RequestContext {
    public long timeout_connect;
    public long timeout_read;
    public long timeout_write;
    public boolean force_handle_response;
}
