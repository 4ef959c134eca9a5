/*
 * Mutable set of public fields describing a video listing: its items, source, paging, sort order,
 * time range and display or sharing flags. No field is validated. Non-zero defaults are sortOrder
 * -1, pageSize -1 and sortMode "latest"; the other fields start at Java defaults.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import java.util.ArrayList;
import java.util.List;

public class VideoConfig {

    public List<VideoItem> items;

    public String sourceId;

    public int sourceType;

    public int videoType;

    public int index;

    public int sortOrder = -1;

    public String title;

    public String category;

    public long durationMs;

    public String extraInfo;

    public boolean isDownloadable;

    public boolean isShareable;

    public String shareUrl;

    public boolean isLive;

    public String language;

    public String region;

    public boolean isCommentable;

    public String avatarUrl;

    public String authorName;

    public String authorId;

    public String coverUrl;

    public int bitrate;

    public int quality;

    public String tag;

    public String token;

    public String url;

    public boolean isDuetEnabled;

    public boolean isAutoPlay = false;
    public ArrayList<String> urlList;

    public String sortMode = "latest";

    public int pageNo = 0;
    public int pageSize = -1;

    public long startTime;
    public long endTime;

    public String district;

}
