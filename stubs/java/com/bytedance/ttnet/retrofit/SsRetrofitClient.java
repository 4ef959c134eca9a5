// Stand-in for the network library's retrofit client (not served): sends through OkHttp 3.
package com.bytedance.ttnet.retrofit;

import com.bytedance.retrofit2.client.OkHttpSsClient;

public class SsRetrofitClient extends OkHttpSsClient {
}
