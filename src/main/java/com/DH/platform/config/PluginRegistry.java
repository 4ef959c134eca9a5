package com.dh.platform.config;

/**
 * 服务器下发的数字类型与渠道插件名（com.dh.platform.channel.&lt;name&gt;）的对照。
 */
public class PluginRegistry {

    /** 支付方式：服务器的 paytype 编号对应的支付渠道 */
    public static class PayType {
        private static final String[] CHANNELS = {"", "wechat", "browser", "otherpay", "dhofficialpay"};
        private final int type;

        public PayType(int type) {
            this.type = type;
        }

        public String getChannel() {
            return type > 0 && type < CHANNELS.length ? CHANNELS[type] : "";
        }
    }

    /** 登录方式：PlatformUtils.getLoginType 保存的编号对应的登录渠道 */
    public static class LoginType {
        private static final String[] CHANNELS = {"", "dianhun", "qq", "wechat", "sina", "dianhun", "dianhun", "dianhun", "dianhun", "dianhun", "dianhun", "taptap"};
        private final int type;

        public LoginType(int type) {
            this.type = type;
        }

        public String getChannel() {
            return type > 0 && type < CHANNELS.length ? CHANNELS[type] : "";
        }
    }
}
