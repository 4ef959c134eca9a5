/*
 * Retrofit Client that picks an SsHttpClient for each request based on the request URL and lets
 * that client create the call.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.SsCall;

public class HostRetrofitClient implements Client {
    private Context mContext;

    @Deprecated
    public HostRetrofitClient(Context context) {
        mContext = context;
    }

    @Override
    public SsCall newSsCall(Request request) {
        SsHttpClient httpClient = SsHttpClientProvider.getHttpClient(mContext, request.getUrl());
        if (httpClient != null) {
            return httpClient.newSsCall(request);
        } else {
            return null;
        }
    }
}
