/*
 * Serializable record of one video as Gson maps it from JSON, with most fields bound to snake_case
 * names through @SerializedName. videoId, isVisible, playIndex and extraText have no annotation,
 * so Gson matches them by field name. The last three of these also have initialisers.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoItem implements Serializable {
    public String videoId;

    @SerializedName("aweme_id")
    public String awemeId;

    @SerializedName("desc")
    public String description;

    /**
     * A non-static inner class, so each instance holds a hidden reference to an enclosing
     * VideoItem.
     */
    public class MusicInfo implements Serializable {
        @SerializedName("id")
        public String musicId;

        @SerializedName("title")
        public String musicTitle;
    }

    @SerializedName("music")
    public MusicInfo music;

    @SerializedName("video_width")
    public int videoWidth;

    @SerializedName("video_height")
    public int videoHeight;

    @SerializedName("video_url_list")
    public List<String> videoUrlList;

    @SerializedName("cover_url_list")
    public List<String> coverUrlList;

    @SerializedName("is_client_key_top_item")
    public boolean isClientKeyTop;

    @SerializedName("digg_count")
    public long diggCount;

    @SerializedName("collect_count")
    public long collectCount;

    @SerializedName("comment_count")
    public long commentCount;

    @SerializedName("is_top")
    public boolean isTop;

    public boolean isVisible = true;

    public int playIndex = 0;

    public String extraText = "";
}
