package com.dh.platform.entities;

/**
 * 回调给游戏的结果包装，序列化为 json 后作为 resultStr 返回，同时供埋点读取。
 */
public class SDKCallbackBean {

    private String result;
    private String channelType;
    private String errCode;
    private String errMsg;
    private String isCancel;
    private String oriPayInfo;
    private String cpMemo;
    private String sdkClientOrder;
    private String sdkServerOrder;
    private String sdkBindUniqueId;

    public void setResult(String result) { this.result = result; }
    public String getChannelType() { return channelType; }
    public void setChannelType(String channelType) { this.channelType = channelType; }
    public String getErrCode() { return errCode; }
    public void setErrCode(String errCode) { this.errCode = errCode; }
    public String getErrMsg() { return errMsg; }
    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
    public String getIsCancel() { return isCancel; }
    public void setIsCancel(String isCancel) { this.isCancel = isCancel; }
    public String getOriPayInfo() { return oriPayInfo; }
    public void setOriPayInfo(String oriPayInfo) { this.oriPayInfo = oriPayInfo; }
    public String getCpMemo() { return cpMemo; }
    public void setCpMemo(String cpMemo) { this.cpMemo = cpMemo; }
    public String getSdkClientOrder() { return sdkClientOrder; }
    public void setSdkClientOrder(String sdkClientOrder) { this.sdkClientOrder = sdkClientOrder; }
    public String getSdkServerOrder() { return sdkServerOrder; }
    public void setSdkServerOrder(String sdkServerOrder) { this.sdkServerOrder = sdkServerOrder; }
    public String getSdkBindUniqueId() { return sdkBindUniqueId; }
    public void setSdkBindUniqueId(String sdkBindUniqueId) { this.sdkBindUniqueId = sdkBindUniqueId; }
}
