/*
 * Holds display options and identity fields for a profile card as plain public fields with
 * defaults. The is* getters combine the enabled master switch with one per-feature flag, so
 * turning enabled off hides every feature and both positions at once. Equality and hashing look
 * only at mode and the identity strings, not at the display flags.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class CardSettings implements Serializable {


    // 是否是 bottom 卡片
    public boolean isBottomPosition() {
        // TextUtils.equals treats null safely, so a null position makes this false, not an error.
        return enabled && positionEnabled && TextUtils.equals(position, "bottom");
    }

    /**
     * Returns showDefaultB when fullscreen is set, otherwise showDefaultA.
     */
    public boolean resolveFlag(boolean fullscreen) {
        return (fullscreen) ? showDefaultB : showDefaultA;
    }

    public boolean isCenterPosition() {
        // A position other than "bottom" or "center" makes both position getters false.
        return enabled && positionEnabled && TextUtils.equals(position, "center");
    }

    public boolean isVideoListShown() {
        return enabled && showVideoList;
    }

    public boolean isVideoShown() {
        return enabled && showVideo;
    }

    public boolean isFollowShown() {
        return enabled && showFollow;
    }

    public boolean isStatsShown() {
        return enabled && showStats;
    }

    public boolean isGameShown() {
        return enabled && showGame;
    }


    public boolean isCollapseShown() {
        return enabled && showCollapse;
    }

    public boolean isTagsShown() {
        return enabled && showTags;
    }

    public boolean autoPlay = false;

    public boolean muted = false;

    public String title;

    public boolean showHeader = true;

    /**
     * Master switch read by every is* getter; resolveFlag ignores it.
     */
    public boolean enabled = true;

    public boolean loop = false;

    public String subtitle;

    public boolean showFollow = false;

    public boolean showAvatar = false;

    public int mode = 2;

    public boolean showVideo = false;

    public boolean positionEnabled = true;

    public boolean showCollapse = false;

    public boolean showMore = false;

    public boolean showGame = true;

    public boolean showStats = true;

    public boolean showTags = true;

    public boolean showBadge = false;

    public boolean showTop = false;

    public boolean showShare = false;

    public String scaleType = "contain";

    /**
     * Compared exactly, case included, against "bottom" and "center" by the position getters.
     */
    public String position = "bottom";

    public boolean showDefaultA = true;

    public boolean showDefaultB = true;

    public boolean showLabel = true;

    public boolean showIcon = true;

    public boolean forceRefresh = false;

    public boolean showVideoList = true;

    public boolean debug = false;

    public String userId;
    public String clientKey;
    public String openId;
    public String nickName;
    public String cardId;
    public String videoId;
    public boolean visible;
    public String subtitleText = "";
    public String actionUrl;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            CardSettings cardSettings = (CardSettings) obj;
            // Compares mode, openId, nickName, clientKey, cardId and videoId only, so two settings
            // that differ just in titles or show* flags are equal. The getClass check means a
            // subclass instance never equals a plain CardSettings.
            return this.mode != cardSettings.mode ? false : (!TextUtils.equals(this.openId, cardSettings.openId) ? false : (!TextUtils.equals(this.nickName, cardSettings.nickName) ? false : (!TextUtils.equals(this.clientKey, cardSettings.clientKey) ? false : (!TextUtils.equals(this.cardId, cardSettings.cardId) ? false : TextUtils.equals(this.videoId, cardSettings.videoId)))));
        } else {
            return false;
        }
    }
    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(new Object[]{this.mode, this.openId, this.nickName, this.clientKey, this.cardId, this.videoId});
    }
}
