package com.dh.platform.entities;

/**
 * 服务器下单的返回：result 为 1 时 dh_order 为订单号，否则 msg 为原因。
 */
public class DHPlatformOrderResult {

    private int result;
    private String dh_order;
    private String msg;

    public int getResult() { return result; }
    public String getDh_order() { return dh_order; }
    public String getMsg() { return msg; }

    @Override
    public String toString() {
        return "DHPlatformOrderResult{result=" + result + ", dh_order=" + dh_order + ", msg=" + msg + "}";
    }
}
