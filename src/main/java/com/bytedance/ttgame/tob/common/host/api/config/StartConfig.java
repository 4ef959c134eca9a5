/*
 * Builds start settings on the same fields as InitConfig, since StartConfig adds none of its own.
 * Its Builder mirrors InitConfig.Builder but fills a StartConfig, writing the inherited protected
 * fields directly. Setters ignore null arguments, so the InitConfig constructor defaults remain.
 * build() returns the single instance created along with the builder.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class StartConfig extends InitConfig {

    public static class Builder {
        // Robust 热修复补丁入口
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Exists from the moment the builder is created, so setter calls made after build() still
         * mutate the config that was returned.
         */
        private StartConfig mStartConfig = new StartConfig();

        public Builder packageChannel(String packageChannel) {
            if (packageChannel != null) {
                mStartConfig.mPackageChannel = packageChannel;
            }
            return this;
        }

        public Builder packageTag(String packageTag) {
            if (packageTag != null) {
                mStartConfig.mPackageTag = packageTag;
            }
            return this;
        }

        public Builder cloudGameInfo(CloudGameInfo cloudGameInfo) {
            if (cloudGameInfo != null) {
                mStartConfig.mCloudGameInfo = cloudGameInfo;
            }
            return this;
        }

        public Builder extraInfo(String key, String value) {
            // A patch result, when present, replaces this method's return value and the put is
            // skipped.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false,
                    "7ca76f0efcc6e4c401705d434ecacb24");
            if (result != null) {
                return (Builder) result.result;
            }
            // Null keys or values are dropped, and repeated keys overwrite the earlier value.
            if (key != null && value != null) {
                mStartConfig.mExtraInfo.put(key, value);
            }
            return this;
        }

        public Builder extraInfo(HashMap<String, String> jsonObject) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false,
                    "00372053cfd733c323b896757e7b8ed7");
            if (result != null) {
                return (Builder) result.result;
            }
            if (jsonObject != null && jsonObject.size() > 0) {
                for (String key : jsonObject.keySet()) {
                    // Delegating each entry applies the same null filtering; a null or empty map
                    // leaves the extras unchanged.
                    this.extraInfo(key, jsonObject.get(key));
                }
            }
            return this;
        }

        public StartConfig build() {
            return mStartConfig;
        }
    }

}
