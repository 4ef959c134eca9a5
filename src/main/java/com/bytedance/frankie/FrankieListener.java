/*
 * Callback contract through which patch outcomes reach the host: patch apply results, the raw
 * patch-info response, exception log text, download result codes, and the results of so-library
 * install, load and auto-load. Instances are registered through Frankie's init or
 * addFrankieListener.
 */
package com.bytedance.frankie;

import com.bytedance.frankie.so.SoPatchInfo;
import com.meituan.robust.Patch;

import java.util.List;

public interface FrankieListener {

    /**
     * 反馈补丁合成结果
     */
    void onPatchResult(boolean isSuccess, Patch patch);
    void onPatchInfoResponse(String jsonString);
    void exceptionLog(String log);

    /**
     * 补丁包下载结果
     * @param errorCode 下载结果码
     */
    void onPatchDownloadResult(int errorCode, Patch patch);

    /**
     * so 补丁安装结果
     * @param isSuccess 是否安装成功
     */
    void onPatchSoInstall(boolean isSuccess, Patch patch, SoPatchInfo soPatchInfo, String errorMessage);

    void onPatchSoLoad(String errorMessage);

    void onPatchSoAutoLoadAfterInstall(boolean isSuccess, String patchPatchPath, List<String> expectedSoList, String errorMessage);
}
