/*
 * Data holder for a card owner's profile: identity and text fields, fan and like counts,
 * authorisation and privacy flags, location, school and birthday fields, and how the card shows
 * its videos.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import com.bytedance.sdk.open.aweme.openprofile.constants.ProfileConstants;

/**
 * DOUYIN卡片用户基础信息
 */
public class OpenBaseInfo {
    public String uniqueId;
    public String avatar;
    public String nickName;
    public String signature;
    public String clientName;
    public boolean authCardVideo;
    public boolean authFollowStatus;
    public boolean targetAuthFollowStatus;
    public boolean hasSetCustomVideo;
    public boolean isSecret;
    public long fanCount;
    public long videoDiggCount;
    /**
     * Defaults to the latest-videos mode until set; ProfileConstants also defines hottest and
     * custom.
     */
    public String showType = ProfileConstants.LATEST_SHOW_MODE;  // 卡片展示类型
    public int customVideoCount = 0;  // 设置公开最大可见视频个数
    public String city;
    public String country;
    public String province;
    public String location;
    public String school;
    public String birthday;
    public int gender;
    public boolean isViewMore;
    /**
     * Starts at -1 rather than 0, so it stays distinct from an int field's default until assigned.
     */
    public int followTarget = -1;
}
