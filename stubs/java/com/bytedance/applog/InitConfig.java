// Stand-in for the analytics SDK (AppLog, not served): what an instance is started with.
package com.bytedance.applog;

import com.bytedance.applog.network.INetworkClient;

public class InitConfig {
    private final String aid;
    private final String channel;
    private INetworkClient networkClient;
    private UriConfig uriConfig;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart = true;
    private boolean gaidEnabled = true;
    private boolean macEnable = true;
    private boolean operatorInfoEnabled = true;
    private boolean imeiEnable = true;
    private boolean serialNumberEnable = true;
    private boolean iccIdEnabled = true;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }
    public String getChannel() { return channel; }
    public INetworkClient getNetworkClient() { return networkClient; }
    private com.bytedance.applog.encryptor.IEncryptor encryptor;
    public com.bytedance.applog.encryptor.IEncryptor getEncryptor() { return encryptor; }
    public void setEncryptor(com.bytedance.applog.encryptor.IEncryptor encryptor) { this.encryptor = encryptor; }
    public void setNetworkClient(INetworkClient networkClient) { this.networkClient = networkClient; }
    public UriConfig getUriConfig() { return uriConfig; }
    public void setUriConfig(UriConfig uriConfig) { this.uriConfig = uriConfig; }
    public boolean isEnablePlay() { return enablePlay; }
    public void setEnablePlay(boolean enablePlay) { this.enablePlay = enablePlay; }
    public boolean isAbEnable() { return abEnable; }
    public void setAbEnable(boolean abEnable) { this.abEnable = abEnable; }
    public boolean isAutoStart() { return autoStart; }
    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
    public boolean isGaidEnabled() { return gaidEnabled; }
    public void setGaidEnabled(boolean enabled) { this.gaidEnabled = enabled; }
    public boolean isMacEnable() { return macEnable; }
    public void setMacEnable(boolean enabled) { this.macEnable = enabled; }
    public boolean isOperatorInfoEnabled() { return operatorInfoEnabled; }
    public void setOperatorInfoEnabled(boolean enabled) { this.operatorInfoEnabled = enabled; }
    public boolean isImeiEnable() { return imeiEnable; }
    public void setImeiEnable(boolean enabled) { this.imeiEnable = enabled; }
    public boolean isSerialNumberEnable() { return serialNumberEnable; }
    public void setSerialNumberEnable(boolean enabled) { this.serialNumberEnable = enabled; }
    public boolean isIccIdEnabled() { return iccIdEnabled; }
    public void setIccIdEnabled(boolean enabled) { this.iccIdEnabled = enabled; }
}
