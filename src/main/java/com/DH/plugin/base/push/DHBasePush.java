/*
 * Abstract push base that gives each IDHPush method an empty body, so subclasses override only the
 * push calls they support.
 */
package com.dh.plugin.base.push;

import android.content.Context;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.core.DHBasePlugin;

import java.util.ArrayList;

public abstract class DHBasePush extends DHBasePlugin implements IDHPush {

    @Override
    public void startPush(Context context) {
    }

    /**
     * The callback is never invoked here, so a caller waiting on it gets no reply unless a
     * subclass overrides this method.
     */
    @Override
    public void setAlias(Context context, String alias, IDHSDKCallback callback) {

    }

    @Override
    public void delAlias(Context context, String alias) {

    }

    /**
     * As with setAlias, the callback is not called here; setAccount below behaves the same way.
     */
    @Override
    public void setTags(Context context, ArrayList<String> tags, IDHSDKCallback callback) {
    }

    @Override
    public void delTags(Context context, ArrayList<String> tags) {

    }

    @Override
    public void setAccount(Context context, String account, IDHSDKCallback callback) {

    }

    @Override
    public void delAccount(Context context, String account) {

    }

    @Override
    public void closePush(Context context) {
    }
}
