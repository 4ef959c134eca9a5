/*
 * Holds init settings assembled through the nested Builder. Each setter writes straight into one
 * InitConfig instance and returns the builder for chaining, and build() hands back that same
 * instance. Null arguments are ignored, so the constructor defaults stay in place: an empty
 * channel and tag, an empty extra map and a null CloudGameInfo. Both extraInfo methods first let
 * an installed Robust patch supply the result instead.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class InitConfig {
    // Robust 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Created together with the builder; build() returns this same object, so setter calls
         * made after build() still change the config already handed out.
         */
        private InitConfig mInitConfig = new InitConfig();

        public Builder packageChannel(String packageChannel) {
            if (packageChannel != null) {
                mInitConfig.mPackageChannel = packageChannel;
            }
            return this;
        }

        public Builder packageTag(String packageTag) {
            if (packageTag != null) {
                mInitConfig.mPackageTag = packageTag;
            }
            return this;
        }

        public Builder cloudGameInfo(CloudGameInfo cloudGameInfo) {
            if (cloudGameInfo != null) {
                mInitConfig.mCloudGameInfo = cloudGameInfo;
            }
            return this;
        }

        public Builder extraInfo(String key, String value) {
            // If a patch redirect supplies a result, that value is returned as the builder and the
            // put below is skipped.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false,
                    "0a91acdf101af167706784ad7a0254a7");
            if (result != null) {
                return (Builder) result.result;
            }
            // A pair with a null key or a null value is dropped, and a repeated key overwrites the
            // earlier value.
            if (key != null && value != null) {
                mInitConfig.mExtraInfo.put(key, value);
            }
            return this;
        }

        public Builder extraInfo(HashMap<String, String> jsonObject) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false,
                    "76ac5e112f9c68962de2a3b418d2542a");
            if (result != null) {
                return (Builder) result.result;
            }
            if (jsonObject != null && jsonObject.size() > 0) {
                for (String key : jsonObject.keySet()) {
                    // Routes each entry through extraInfo(key, value), so null values are filtered
                    // the same way; for example {a=1, b=null} adds only a.
                    this.extraInfo(key, jsonObject.get(key));
                }
            }
            return this;
        }

        public InitConfig build() {
            return mInitConfig;
        }
    }

    protected String mPackageChannel;
    protected String mPackageTag;
    protected CloudGameInfo mCloudGameInfo;
    protected HashMap<String, String> mExtraInfo;

    public InitConfig() {
        mPackageChannel = "";
        mPackageTag = "";
        mExtraInfo = new HashMap<>();
    }

    public String getPackageChannel() {
        return mPackageChannel;
    }

    public String getPackageTag() {
        return mPackageTag;
    }

    /**
     * Null unless the builder was given a non-null CloudGameInfo.
     */
    public CloudGameInfo getCloudGameInfo() {
        return mCloudGameInfo;
    }

    public HashMap<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    public interface PackageChannel {
        String DOUYIN = "douyin";
        String HAOYOU = "haoyou";
        String TAPTAP = "taptap";
        String XIAOMI = "xiaomi";
        String OPPO = "oppo";
        String VIVO = "vivo";
        String HUAWEI = "huawei";
        String BILIBILI = "bilibili";
        String OFFICIAL = "official";
    }
}
