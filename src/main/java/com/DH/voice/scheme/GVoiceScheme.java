/*
 * Names the voice SDK configuration keys gvoice_appId and gvoice_appKey, with an empty voice
 * scheme subclass.
 */
package com.dh.voice.scheme;

import com.dh.plugin.SelneNexScheme;

/**
 * 腾讯云游配置
 *
 */
public class GVoiceScheme extends SelneNexScheme {

    public class GVoiceKeys {

        public final static String APP_ID = "gvoice_appId";

        public final static String APP_KEY = "gvoice_appKey";

    }

    public class GVoicePluginScheme extends SelneNexScheme.Voice {

    }
}
