package com.dh.plugin;

/**
 * 插件类定义
 */
public class SelneNexScheme {

    /*平台*/
    public static class Platform {
        /*插件类名*/
        public static final String CHANNEL_NAME = "dh_channelName";
    }

    /*统计分析*/
    public static class Analysis {
        /*插件类名*/
        public static final String ANALYSIS_NAME = "dh_analysisName";
    }

    /***  分享*/
    public static class Share {
        /*插件类名*/
        public static final String SHARE_NAME = "dh_shareName";
    }

    /***  广告*/
    public static class Advertise {
        /*插件类名*/
        public static final String ADVERTISE_NAME = "dh_adName";
    }

    /***  FAQ*/
    public static class Faq {
        /*插件类名*/
        public static final String FAQ_NAME = "dh_faqName";
    }

    /***  PUSH*/
    public static class Push {
        /*插件类名*/
        public static final String PUSH_NAME = "dh_pushName";
    }

    /***  声音*/
    public static class Voice {
        /*插件类名*/
        public static final String VOICE_NAME = "dh_voice";
    }

    /***  手柄*/
    public static class GamePad {
        /*插件类名*/
        public static final String GamePad_NAME = "dh_gamepadName";
    }
}
