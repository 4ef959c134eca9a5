/*
 * Relays an activity launch into the plugin. On creation the activity finishes itself and asks the
 * plugin service to start the intent it received, under PluginConfig.PLUGIN_PKG_NAME.
 */
package com.bytedance.ttgame.tob.packer.datalink;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class PluginProxyActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null result from the Robust hook means a patch has handled the call, so the normal
        // body is skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "ebffcb2a0608fef4f96ee2787dcddd5e") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Finishing before the intent is forwarded means this activity only relays the launch and
        // then closes.
        finish();

        ServiceManager.getService(IPluginService.class)
                .startActivity(this, getIntent(), PluginConfig.PLUGIN_PKG_NAME);
    }
}
