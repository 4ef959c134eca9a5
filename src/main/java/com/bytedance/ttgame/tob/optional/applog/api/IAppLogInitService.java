/*
 * Lifecycle service contract for AppLog: it exposes the event handler, starts initialisation from
 * an Activity with a completion callback, and accepts a map of header parameters.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

import java.util.HashMap;

public interface IAppLogInitService  extends ILifecycleService {
    IAppLogEventHandler getAppLogEventHandler();

    void init(Activity act, InitCallback callback);

    void setHeaderInfoAllTimes(HashMap<String, Object> params);
}
