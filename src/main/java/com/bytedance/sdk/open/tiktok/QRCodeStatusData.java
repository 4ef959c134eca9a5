/*
 * Payload of each check_qrcode reply, filled by Gson.
 */
package com.bytedance.sdk.open.tiktok;

import com.google.gson.annotations.SerializedName;

public class QRCodeStatusData {
    /**
     * Defaults to -1, so a reply without error_code is treated as a failed check.
     */
    @SerializedName("error_code")
    public int errorCode = -1;

    @SerializedName("description")
    public String description;

    @SerializedName("token")
    public String token;

    @SerializedName("qrcode_index_url")
    public String qrCodeIndexUrl;

    /**
     * Compared by QRCodeCheckCallback against new, scanned, refused, confirmed and expired.
     */
    @SerializedName("status")
    public String status;

    /**
     * Read, together with confirmedScopes, only for the confirmed status, where it becomes
     * authCode.
     */
    @SerializedName("code")
    public String code;

    @SerializedName("redirect_url")
    public String redirectUrl;

    @SerializedName("confirmed_scopes")
    public String confirmedScopes;

    @SerializedName("qrcode")
    public String qrCode;

}
