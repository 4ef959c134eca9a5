/*
 * Holds a card's base info and video list, plus error and sub-error codes and messages.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import java.util.ArrayList;

public class OpenProfileModel {
    public OpenBaseInfo baseInfo;
    public ArrayList<OpenVideoInfo> openVideoInfos;

    // for error
    public int errCode;
    public String errMsg;
    public int subErrCode;
    public String subErrMsg;
}
