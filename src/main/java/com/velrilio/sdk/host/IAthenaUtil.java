package com.velrilio.sdk.host;

import android.content.Context;
import android.view.View;

/**
 * Host helpers the core uses for its views and activities.
 */
public interface IAthenaUtil {
    View inflate(Context context, String layoutXmlName, int parentId);

    boolean isInPlugin(Context context);

    void startActivity(Context context, IIntentParam param);

    Context wrapContextIfNeed(Context context, String activityPath);
}
