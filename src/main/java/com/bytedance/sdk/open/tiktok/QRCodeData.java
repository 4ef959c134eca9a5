/*
 * Payload of the get_qrcode reply: the Base64 image shown to the user and the token that each
 * status check sends.
 */
package com.bytedance.sdk.open.tiktok;

import com.google.gson.annotations.SerializedName;

public class QRCodeData {
    @SerializedName("error_code")
    public int errorCode = -1;

    @SerializedName("description")
    public String description;

    @SerializedName("token")
    public String token;

    @SerializedName("qrcode_index_url")
    public String qrCodeIndexUrl;

    @SerializedName("qrcode")
    public String qrCode;
}
