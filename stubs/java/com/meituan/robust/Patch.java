// Stand-in for the hot-patch library (not served): one patch file and what became of it.
package com.meituan.robust;

import java.util.List;

public class Patch {
    private String name;
    private String url;
    private String md5;
    private int pluginVersion;
    private boolean supportSubProcess;
    private String localPath;
    private String tempPath;
    private String patchesInfoImplClassFullName;
    private boolean appliedSuccess;
    private boolean onlySo;
    private List<PatchedClassInfo> patchedClasses;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public int getPluginVersion() { return pluginVersion; }
    public void setPluginVersion(int pluginVersion) { this.pluginVersion = pluginVersion; }
    public boolean isSupportSubProcess() { return supportSubProcess; }
    public void setSupportSubProcess(boolean support) { this.supportSubProcess = support; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getTempPath() { return tempPath; }
    public void setTempPath(String tempPath) { this.tempPath = tempPath; }
    public String getPatchesInfoImplClassFullName() { return patchesInfoImplClassFullName; }
    public void setPatchesInfoImplClassFullName(String name) { this.patchesInfoImplClassFullName = name; }
    public boolean isAppliedSuccess() { return appliedSuccess; }
    public void setAppliedSuccess(boolean appliedSuccess) { this.appliedSuccess = appliedSuccess; }
    public boolean isOnlySo() { return onlySo; }
    public void setOnlySo(boolean onlySo) { this.onlySo = onlySo; }
    public List<PatchedClassInfo> getPatchedClasses() { return patchedClasses; }
    public void setPatchedClasses(List<PatchedClassInfo> patchedClasses) { this.patchedClasses = patchedClasses; }

    @Override
    public String toString() {
        return "Patch{" + name + ", v" + pluginVersion + ", md5=" + md5 + ", applied=" + appliedSuccess + "}";
    }
}
