/*
 * Adapts the Retrofit Client interface by picking an SsHttpClient for each request's URL.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.SsCall;

public class RetrofitClientAdapter implements com.bytedance.retrofit2.client.Client {
  private Context mContext;

  @Deprecated
  public RetrofitClientAdapter(Context context) {
    mContext = context;
  }

  @Override
  public SsCall newSsCall(Request request) {
    SsHttpClient ssHttpClient =
        SsHttpClientProvider.getHttpClient(
            mContext,
            request.getUrl()
        );
    if (ssHttpClient != null) {
      return ssHttpClient.newSsCall(request);
    } else {
      return null;
    }
  }
}
