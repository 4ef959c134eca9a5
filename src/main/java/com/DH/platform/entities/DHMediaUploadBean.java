/*
 * Plain getter and setter bean for an upload request: a media type, an upload unit, an amount
 * named in fen and an order id. It has no logic or validation, so any int or string, including
 * negative or null, is stored as given. Unset fields keep their defaults: 1, 1, 0 and "".
 */
package com.dh.platform.entities;

public class DHMediaUploadBean {
    private int mediaType = 1;
    private int uploadUnit = 1;
    private int currencyAmountFen = 0;
    private String orderId = "";

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getUploadUnit() {
        return uploadUnit;
    }

    public void setUploadUnit(int uploadUnit) {
        this.uploadUnit = uploadUnit;
    }


    public int getCurrencyAmountFen() {
        return currencyAmountFen;
    }

    public void setCurrencyAmountFen(int currencyAmountFen) {
        this.currencyAmountFen = currencyAmountFen;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
