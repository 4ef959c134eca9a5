// Stand-in for the network library's per-request record (not served): what a request found out (CDN cache check state).
package com.bytedance.ttnet.http;

public class HttpRequestInfo {
    /** 0: not checked; else the CdnCacheVerifier state. */
    public int cdnVerifyValue;
}
