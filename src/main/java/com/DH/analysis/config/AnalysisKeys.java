/*
 * Holds string constants that name configuration entries, grouped in inner classes by analytics
 * platform, such as dev keys, app tokens and currencies. The classes carry only values.
 * AnalysisTypeKeys also inherits from SelneNexScheme.Analysis, and the outer class from
 * SelneNexScheme.
 */
package com.dh.analysis.config;

import com.dh.plugin.SelneNexScheme;

public class AnalysisKeys extends SelneNexScheme{
    /**
     * Adds the "dh_analysis_type" key name alongside whatever the parent class defines.
     */
    public class AnalysisTypeKeys extends SelneNexScheme.Analysis {
        public static final String analysisType = "dh_analysis_type";
    }

    public class AppsFlyerKeys{
        public static final String devKey = "APPSFLYER_DEV_KEY";
        public static final String currency = "appsflyer_currency";
    }

    public class TrackerKeys{
        public static final String appGuid = "TRACKER_APP_GUID";
        public static final String currency = "TRACKER_CURRENCY";
    }
    public class AdjustKeys{
        public static final String appToken = "adjust_appToken";
    }

    public class TalkingDataKeys{
        public static final String appId = "talkingdata_appId";
    }

    public class TuneKeys{
        public static final String advertiserId = "tune_advertiser_ID";
        public static final String conversionKey = "tune_conversion_key";
        public static final String icon = "tune_icon";
        public static final String senderId = "tune_sender_id";
    }
}
