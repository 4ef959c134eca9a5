/*
 * Reacts to content-change notifications about patches. A URI whose path is /soLoad carries a
 * comma-separated so_name list and a patch_name, which are handed to SoPatchManager so it loads
 * any libraries not yet loaded. Any other URI triggers a full re-read of patch fetch info from the
 * provider, which is then applied through the patch manager. Every error is logged and swallowed
 * so the handler thread keeps running.
 */
package jaldalix.common.host;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;

import java.util.ArrayList;
import java.util.List;

public class PatchChangeObserver extends ContentObserver {
    private static final String SEPARATOR = ";";

    public PatchChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try {
            Log.d("Frankie", "PatchChangeObserver onChange, processName:" + ProcessNameHelper.getProcessName());
            String path = uri.getPath();
            if (path != null && path.equals("/soLoad")) {
                String soName = uri.getQueryParameter("so_name");
                String patchName = uri.getQueryParameter("patch_name");

                Log.d("Frankie", "receive so load notification, patchName:" + patchName + ", soName:" + soName);

                if (TextUtils.isEmpty(soName)) {
                    return;
                }

                // Empty segments are dropped, so "a.so,,b.so" yields [a.so, b.so]. patchName may
                // be null and is passed on unchanged.
                List<String> soNameList = new ArrayList<>();
                String[] soNameArray = soName.split(",");
                if (soNameArray.length > 0) {
                    for (String name : soNameArray) {
                        if (!TextUtils.isEmpty(name)) {
                            soNameList.add(name);
                        }
                    }
                }

                Log.d("Frankie", "receive so load notification, start load so, soNameList:" + soNameList);
                SoPatchManager.loadSoIfNotLoaded(patchName, soNameList);
            } else {
                List<PatchFetchInfo> patchFetchInfos = PatchFetchInfoLoader.getPatchesFromProvider(Frankie.getInstance().getApplication());
                Frankie.getInstance().getPatchManager().applyPatches(patchFetchInfos);
            }
        } catch (Throwable e) {
            Log.e("Frankie", "PatchChangeObserver onChange failed:" + Log.getStackTraceString(e));
        }

    }
}
