package com.dh.platform.entities;

/**
 * 游戏传入的支付信息，由 pay 的 json 解析而来（字段名即 json 的键）。
 */
public class DHPlatformPayInfo {

    private String uid;             //账号id
    private String uname;           //账号名
    private String roleId;          //角色id
    private int roleLevel;          //角色等级
    private int areaId;             //区服id
    private String gameid;          //游戏id，空时用 dh_appId
    private String proId;           //商品id
    private String proName;         //商品名
    private int proNum;             //商品数量
    private int price;              //价格（分）
    private String currency;        //币种
    private int region = -1;        //区域，-1 为未设置
    private String memo;            //游戏透传
    private String remark;          //备注
    private String cpOrderId;       //游戏订单号
    private String gameInfo;        //游戏附加信息
    private String sdkClientOrder;  //sdk客户端订单号
    private String sdk_memo;        //渠道透传
    public String dhorder;          //服务器订单号

    public String getUid() { return uid; }
    public String getUname() { return uname; }
    public String getRoleId() { return roleId; }
    public int getRoleLevel() { return roleLevel; }
    public int getAreaId() { return areaId; }
    public String getGameid() { return gameid; }
    public String getProId() { return proId; }
    public String getProName() { return proName; }
    public int getProNum() { return proNum; }
    public int getPrice() { return price; }
    public String getCurrency() { return currency; }
    public int getRegion() { return region; }
    public String getMemo() { return memo; }
    public String getRemark() { return remark; }
    public String getCpOrderId() { return cpOrderId; }
    public String getGameInfo() { return gameInfo; }
    public String getSdkClientOrder() { return sdkClientOrder; }
    public void setSdkClientOrder(String sdkClientOrder) { this.sdkClientOrder = sdkClientOrder; }
    public String getSdk_memo() { return sdk_memo; }
    public void setSdk_memo(String sdk_memo) { this.sdk_memo = sdk_memo; }
    public String getDhorder() { return dhorder; }
    public void setDhorder(String dhorder) { this.dhorder = dhorder; }
}
