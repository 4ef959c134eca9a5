package com.bytedance.frankie.patch;

import com.meituan.robust.Patch;

/**
 * What the patcher reports while it downloads and applies patches.
 */
public interface PatchCallBack {
    void onPatchDownloadResult(int statusCode, Patch patch);

    void onPatchResult(boolean allSuccess, Patch patch);

    void log(String msg);
}
