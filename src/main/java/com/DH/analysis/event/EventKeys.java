/*
 * Defines string constants for SDK event names and for the keys of event value maps. EventNames
 * holds the event codes, and EventParams holds the parameter keys. Both are nested in a subclass
 * of DALVADEXConst. Each value is a plain string; for example, EventNames.LEVEL_UP is "levelup"
 * and EventParams.orderId is "orderId".
 */
package com.dh.analysis.event;

import com.dh.DALVADEXConst;

public class EventKeys extends DALVADEXConst {

    public class EventNames{

        //SDK event code
        public static final String loginEvent = "login";
        public static final String signupEvent = "signup";
        public static final String CREATE_ROLE="createRole";
        public static final String LEVEL_UP = "levelup";
        public static final String tutorialEvent = "turtorial";
        public static final String payRequestEvent = "payRequest";
        public static final String paySuccessEvent = "paySuccess";
        public static final String payEvent = "pay";


    }

    public class EventParams{

        //SDK event value key
        public static final String roleId = "roleId";
        public static final String level = "level";
        public static final String channel = "channel";
        public static final String contentId = "contentId";
        public static final String contentType = "contentType";
        public static final String revenue = "revenue";
        public static final String currency = "currency";
        public static final String memo = "memo";
        public static final String uid = "uid";
        public static final String gameServer = "gameServer";
        public static final String orderId = "orderId";
    }

}
