package com.dh.paysdk.entities;

public class PayCallBackInfo {
    private PayCallBackType callBackType;
    private String result;

    public PayCallBackType getCallBackType() { return callBackType; }
    public void setCallBackType(PayCallBackType callBackType) { this.callBackType = callBackType; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
