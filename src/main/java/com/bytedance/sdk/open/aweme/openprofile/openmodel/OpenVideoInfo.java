/*
 * Data for one card video: its index and id, title, cover and play URL lists, like, comment and
 * collect counts, pixel size and two top flags.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import java.util.List;

public class OpenVideoInfo {
    public String videoIndex;
    public String videoId;  // 视频ID
    public String title;
    public List<String> coverUrlList;
    public List<String> videoUrlList;
    public long diggCount;
    public long commentCount;
    public long collectCount;
    public int videoWidth;
    public int videoHeight;
    public boolean isTop;
    public boolean isClientTop;
}
