/*
 * Implements IAthenaUtil by forwarding each call to a static plugin helper: inflation through
 * PluginViewInflater, the in-plugin check through StubActivityRegistry, activity launches through
 * IntentRedirector and context wrapping through the ContextWrapperProvider singleton.
 */
package com.velrilio.sdk.host;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.release.ContextWrapperProvider;
import com.velrilio.sdk.release.IntentRedirector;
import com.velrilio.sdk.release.PluginIntent;
import com.velrilio.sdk.release.PluginViewInflater;
import com.velrilio.sdk.release.StubActivityRegistry;

//默认 IAthenaUtil 实现
public class AthenaUtilImpl implements IAthenaUtil {
    public final Athena athena;

    public AthenaUtilImpl(final Athena athena){
        this.athena = athena;
    }

    @Override
    public View inflate(Context context, String layoutXmlName, int parentId) {
        // The fourth inflater argument is always null here.
        return PluginViewInflater.inflateView(context, layoutXmlName, parentId, null);
    }

    @Override
    public boolean isInPlugin(Context context) {
        return StubActivityRegistry.isProxyContext(context);
    }

    @Override
    public void startActivity(Context context, IIntentParam param) {
        // The intent is always addressed to the "core" plugin; target path, translucency, extras
        // and flags all come from param before IntentRedirector launches it.
        PluginIntent intent = new PluginIntent("core", param.getTargetPath(), param.isTranslucent());
        intent.putExtras(param.getExtras());
        intent.addFlags(param.getFlag());
        IntentRedirector.launchActivity(context, intent);
    }

    @Override
    public Context wrapContextIfNeed(Context context, String activityPath) {
        return ContextWrapperProvider.Holder.getInstance().wrapContext(context, activityPath);
    }
}
