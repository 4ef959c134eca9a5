/*
 * Describes one profile-card request: whose card is shown, the host account, card style, play
 * mode, background, tokens, a result callback and an extra Bundle. Instances come only from the
 * nested Builder. The Builder changes a single model in place, and build() then derives isHost and
 * the lookup key from the fields set so far.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.openprofile.VideoStyle;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.ShowCardCallback;

public class RequestModel {

    public int from = 0;
    public String hostOpenId = ""; // 主体openId
    public String hostAccessToken;
    public VideoStyle cardType = VideoStyle.NONE; // 卡片样式
    public boolean isHost = false; // 是否看自己
    public String showCardOpenId = ""; // 展示卡片的openId
    public OpenProfileApi.PlayMode playMode;
    public Bitmap backgroundBitmap;
    public String backgroundImage;
    public String key;
    public String clientToken = "";

    public ShowCardCallback callback;

    private Bundle extra;

    private RequestModel() {
        extra = new Bundle();
    }

    /**
     * Joins the open id and style name with an underscore; for example, openId "u1" gives "u1_"
     * followed by cardType.styleName. A null cardType throws.
     */
    public static String key(String openId, VideoStyle cardType) {
        return openId + "_" + cardType.styleName;
    }

    public Bundle getExtra() {
        return extra;
    }

    public static class Builder {
        private RequestModel model;

        public Builder() {
            model = new RequestModel();
        }

        public Builder setFrom(int from) {
            model.from = from;
            return this;
        }

        /**
         * Replaces the Bundle created in the constructor, so passing null makes getExtra return
         * null.
         */
        public Builder setExtra(Bundle bundle) {
            model.extra = bundle;
            return this;
        }

        public Builder setHostAccessToken(String accessToken) {
            model.hostAccessToken = accessToken;
            return this;
        }

        /**
         * If VideoStyle.fromCode returns null for the code, the previous style is kept, which is
         * NONE by default.
         */
        public Builder setCardType(int type) {
            VideoStyle cardType = VideoStyle.fromCode(type);
            if (cardType != null) {
                model.cardType = cardType;
            }
            return this;
        }

        public Builder setHostOpenId(String hostOpenId) {
            model.hostOpenId = hostOpenId;
            return this;
        }

        public Builder setShowOpenId(String showOpenId) {
            model.showCardOpenId = showOpenId;
            return this;
        }

        public Builder setPlayMode(int playMode) {
            // Clamps the value to 0..1 before indexing values(), so 5 gives FLOAT_WINDOW and -2
            // gives FULLSCREEN instead of an index exception.
            OpenProfileApi.PlayMode mode = OpenProfileApi.PlayMode.values()[Math.max(Math.min(playMode, 1), 0)];
            if (mode != null) {
                model.playMode = mode;
            }
            return this;
        }

        public Builder setCardBackgroundImage(Bitmap bitmap) {
            model.backgroundBitmap = bitmap;
            return this;
        }

        public Builder setCardBackgroundImage(String backgroundImage) {
            model.backgroundImage = backgroundImage;
            return this;
        }

        public Builder setClientToken(String clientToken) {
            // A null or empty token is ignored and the previous value is kept.
            if (!TextUtils.isEmpty(clientToken)) {
                model.clientToken = clientToken;
            }
            return this;
        }

        /**
         * Returns the same instance the builder keeps changing, so setters called after build
         * alter it without recomputing isHost or key; call build last.
         */
        public RequestModel build() {
            // Both ids start with the same default, so a request that sets neither counts as the
            // host viewing its own card.
            model.isHost = TextUtils.equals(model.showCardOpenId, model.hostOpenId);
            model.key = RequestModel.key(model.showCardOpenId, model.cardType);
            return model;
        }

        public Builder setShowCardCallback(ShowCardCallback showCardCallback) {
            model.callback = showCardCallback;
            return this;
        }
    }
}
