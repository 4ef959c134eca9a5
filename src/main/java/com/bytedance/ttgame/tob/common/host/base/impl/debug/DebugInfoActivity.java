/*
 * Shows a scrolling list of key/value diagnostics for the host app when the debug panel is
 * enabled. onCreate inflates the layout, fills debugInfoList through loadDebugInfo and then binds
 * that list to a RecyclerView with a vertical linear layout. loadDebugInfo first records
 * identifiers and versions into the parameter map held by the CommonCoreData singleton. It then
 * copies every entry of that map, including ones other code added, into the list. getAppVersion
 * supplies the installed package's version text.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import jaldalix.common.host.ApmInsightHelper;
import jaldalix.common.host.DebugInfoAdapter;
import jaldalix.common.host.DebugInfo;
import jaldalix.common.host.DebugPanelConfig;

import java.util.ArrayList;
import java.util.Map;

public class DebugInfoActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;

    private RecyclerView recyclerView;

    private DebugInfoAdapter adapter;

    /**
     * Rows shown on screen; filled once in onCreate before the adapter is created over it.
     */
    private ArrayList<DebugInfo> debugInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null result means a patch took over the call, so the normal body is skipped; every
        // method in these files starts with the same check.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "15e229c7ab281df9ddbcb1d381b7d740") != null) {
            return;
        }
        super.onCreate(savedInstanceState);

        // The switch in DebugPanelConfig decides whether this screen may be used at all; when it
        // is off the activity is asked to finish.
        if (!DebugPanelConfig.getDebugPanelConfig().dpEnabled) {
            finish();
        }

        setContentView(DynamicR.getResId("jaldalix_activity_debug_info", "layout"));

        recyclerView = findViewById(DynamicR.getResId("rv_debug_info", "id"));
        // Loading runs before the adapter is built, so the adapter starts out with the complete
        // list.
        loadDebugInfo();

        adapter = new DebugInfoAdapter(debugInfoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void loadDebugInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "c901a9611c4ccbe3a3f5d8b1b51b9639") != null) {
            return;
        }
        // One try wraps every step: if any call throws, for example when the app log service is
        // unavailable, the remaining parameters and the copy loop are skipped and the screen may
        // show few or no rows.
        try {
            IAppLogService appLogService = ServiceManager.getService(IAppLogService.class);
            // Values go into the shared CommonCoreData map rather than straight into the list; the
            // list is built from that whole map afterwards.
            CommonCoreData.getInstance().addDebugInfoParam("app_id", CommonCoreData.getInstance().getConfig().appId);
            CommonCoreData.getInstance().addDebugInfoParam("bddid", appLogService.getDid());
            // The long hash of the device id is turned into text by string concatenation.
            CommonCoreData.getInstance().addDebugInfoParam("hash_bddid", "" + HashUtil.longHashCode(appLogService.getDid()));
            CommonCoreData.getInstance().addDebugInfoParam("apk_version", getAppVersion());
            // Only the first element of the host version pair is shown.
            CommonCoreData.getInstance().addDebugInfoParam("sdk_version", CommonCoreData.getInstance().getHostVersion().first);
            CommonCoreData.getInstance().addDebugInfoParam("plugin_version", CommonCoreData.getInstance().getAllPluginVersion().toString());
            CommonCoreData.getInstance().addDebugInfoParam("channel", "bsdk");
            CommonCoreData.getInstance().addDebugInfoParam("hostabi", Build.CPU_ABI);
            CommonCoreData.getInstance().addDebugInfoParam("apminsight_did", ApmInsightHelper.INSTANCE.getDid());
            CommonCoreData.getInstance().addDebugInfoParam("install_random_id", "" + CommonCoreData.getInstance().getInstallRandomId());

            // Rows follow the iteration order of the map returned by getDebugInfoParams.
            for (Map.Entry<String, String> entry : CommonCoreData.getInstance().getDebugInfoParams().entrySet()) {
                debugInfoList.add(new DebugInfo(entry.getKey(), entry.getValue()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private String getAppVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "302ce97481b22a6653ea5c4b3c652685");
        if (result != null) {
            return (String) result.result;
        }
        // Stays empty when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            // Joins name and code with an underscore, so versionName 1.2.3 with versionCode 45
            // gives 1.2.3_45.
            versionName = version + "_" + versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
