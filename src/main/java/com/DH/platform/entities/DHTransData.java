package com.dh.platform.entities;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 一笔待上报（补单）的交易，存于 TransDataDbHelper 的表和 TransDataStore 的文件中。
 */
public class DHTransData {

    private long id;
    private String gameid;
    private String areaid;
    private String userid;
    private String username;
    private String roleid;
    private String proid;
    private String proname;
    private String pronum;
    private String price;
    private String channel;
    private String memo;
    private String sdkmemo;
    private String payurl;
    private String oriPayInfo;

    public String dhorder;
    public boolean isSDKOrder = true;
    public String currency;
    public int region;
    public String remark;
    public String sdkClientOrder;
    public int retryCount;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getGameid() { return gameid; }
    public void setGameid(String gameid) { this.gameid = gameid; }
    public String getAreaid() { return areaid; }
    public void setAreaid(String areaid) { this.areaid = areaid; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public String getProid() { return proid; }
    public void setProid(String proid) { this.proid = proid; }
    public String getProname() { return proname; }
    public void setProname(String proname) { this.proname = proname; }
    public String getPronum() { return pronum; }
    public void setPronum(String pronum) { this.pronum = pronum; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }
    public String getSdkmemo() { return sdkmemo; }
    public void setSdkmemo(String sdkmemo) { this.sdkmemo = sdkmemo; }
    public String getPayurl() { return payurl; }
    public void setPayurl(String payurl) { this.payurl = payurl; }
    public String getSdkClientOrder() { return sdkClientOrder; }
    public void setSdkClientOrder(String sdkClientOrder) { this.sdkClientOrder = sdkClientOrder; }
    public String getOriPayInfo() { return oriPayInfo; }
    public void setOriPayInfo(String oriPayInfo) { this.oriPayInfo = oriPayInfo; }

    /**
     * 向服务器申请订单号的参数（getorder）。
     */
    public ConcurrentHashMap<String, String> getRequestOrderData() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        put(params, "gameid", gameid);
        put(params, "areaid", areaid);
        put(params, "userid", userid);
        put(params, "username", username);
        put(params, "roleid", roleid);
        put(params, "proid", proid);
        put(params, "proname", proname);
        put(params, "pronum", pronum);
        put(params, "price", price);
        put(params, "channel", channel);
        put(params, "memo", memo);
        put(params, "currency", currency);
        put(params, "region", String.valueOf(region));
        put(params, "remark", remark);
        put(params, "sdkclientorder", sdkClientOrder);
        return params;
    }

    /**
     * 上报（补单）已付订单的参数：申请订单的参数加上订单号和渠道透传。
     */
    public ConcurrentHashMap<String, String> getServerData() {
        ConcurrentHashMap<String, String> params = getRequestOrderData();
        put(params, "dhorder", dhorder);
        put(params, "sdkmemo", sdkmemo);
        return params;
    }

    private static void put(ConcurrentHashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "DHTransData{id=" + id + ", dhorder=" + dhorder + ", gameid=" + gameid + ", areaid=" + areaid
                + ", userid=" + userid + ", proid=" + proid + ", pronum=" + pronum + ", price=" + price
                + ", channel=" + channel + ", payurl=" + payurl + ", retryCount=" + retryCount + "}";
    }
}
