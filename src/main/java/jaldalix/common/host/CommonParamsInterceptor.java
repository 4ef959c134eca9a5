package jaldalix.common.host;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Adds the common params (device id, app id, channel, ...) of AppLog to each request's URL.
 */
public class CommonParamsInterceptor implements Interceptor {
    @Override
    public SsResponse intercept(Chain chain) {
        Request request = chain.request();
        IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
        if (appLog == null || request.getUrl() == null) {
            return chain.proceed(request);
        }
        String url = appLog.addCommonParams(request.getUrl(), true);
        if (url == null || url.isEmpty()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
