/*
 * Holds three event-name strings, for the real-name info popup's show, click and result events.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.core.utils;

public class MobEvent {

    public static final String AWEME_AUTH_REALINFO_RESULT = "aweme_auth_realinfo_result";
    public static final String AWEME_AUTH_REALINFO_POPUP_SHOW = "aweme_auth_realinfo_popup_show";
    public static final String AWEME_AUTH_REALINFO_POPUP_CLICK = "aweme_auth_realinfo_popup_click";

}
