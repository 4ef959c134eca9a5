/*
 * Holds the values shown in the real-name sync dialog as one plain mutable object. fetchDto fills
 * every field through the constructor from the server's "data" object. The launcher then reads
 * enable to decide whether to show the dialog, and hands the model plus hostName, clientType and
 * clientAppType to the dialog.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model;

public class VerifiedExchangeModel {

    // 开发者名称
    private String hostName;

    // 开发者ICON
    private String hostIconURL;

    // user名称
    private String sourceName;

    // user ICON
    private String sourceIconURL;

    // user ID
    private String userID;

    // user NAME
    private String userName;

    // 协议文本
    private String agreement;

    // 开发者类型
    private String clientType;

    // 开发者APP类型
    private String clientAppType;

    // 是否启用该能力
    private Boolean enable;

    // desc 文案数组
    private String[] desc;

    /**
     * A boxed Boolean; fetchDto always sets it to true or false, and the launcher unboxes it
     * directly.
     */
    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientAppType() {
        return clientAppType;
    }

    public void setClientAppType(String clientAppType) {
        this.clientAppType = clientAppType;
    }

    /**
     * Empty rather than null when the server sends no desc array, because toStringArray returns a
     * zero-length array.
     */
    public String[] getDesc() {
        return desc;
    }

    public void setDesc(String[] desc) {
        this.desc = desc;
    }

    /**
     * fetchDto passes arguments by position, and nine of them are Strings, so reordering
     * parameters here would silently swap values. hostName comes from client_name, hostIconURL
     * from client_icon, sourceName from source_name, sourceIconURL from source_icon, userID from
     * id_code and userName from name.
     */
    public VerifiedExchangeModel(String hostName,
                                 String hostIconURL,
                                 String sourceName,
                                 String sourceIconURL,
                                 String userID,
                                 String userName,
                                 String agreement,
                                 String clientType,
                                 String clientAppType,
                                 Boolean enable,
                                 String[] desc
    ) {
        this.hostName = hostName;
        this.hostIconURL = hostIconURL;
        this.sourceName = sourceName;
        this.sourceIconURL = sourceIconURL;
        this.userID = userID;
        this.userName = userName;
        this.agreement = agreement;
        this.clientType = clientType;
        this.clientAppType = clientAppType;
        this.enable = enable;
        this.desc = desc;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setHostIconURL(String hostIconURL) {
        this.hostIconURL = hostIconURL;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceIconURL(String sourceIconURL) {
        this.sourceIconURL = sourceIconURL;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostIconURL() {
        return hostIconURL;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceIconURL() {
        return sourceIconURL;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Always "" for models built by fetchDto, since it passes an empty agreement.
     */
    public String getAgreement() {
        return agreement;
    }
}
