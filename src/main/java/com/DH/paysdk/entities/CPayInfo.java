package com.dh.paysdk.entities;

/**
 * An order the game (CP) made itself: an amount for an account, with the game's order id.
 */
public class CPayInfo {
    private int appId;
    private int amount;
    private String uid;
    private String cpOrderId;
    private String memo;
    private int mainChannel;
    private int secoChannel;
    private String currency;
    private String region;
    private String remark;

    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public int getMainChannel() { return mainChannel; }
    public void setMainChannel(int mainChannel) { this.mainChannel = mainChannel; }
    public int getSecoChannel() { return secoChannel; }
    public void setSecoChannel(int secoChannel) { this.secoChannel = secoChannel; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
