/*
 * Contract for events sent from the host to plugins: a numeric code from the constants below plus
 * a replaceable Bundle payload. VideoGesturePlugin reads duration and position from 108 and 111,
 * builds its views on 200, reads the fullscreen flag from 202 and the show state from 203.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;

public interface PlayerEvent {

    int EVENT_CODE_100 = 100;
    int EVENT_CODE_101 = 101;
    int EVENT_CODE_102 = 102;
    int EVENT_CODE_103 = 103;
    int EVENT_CODE_104 = 104;
    int EVENT_CODE_105 = 105;
    int EVENT_CODE_106 = 106;
    int EVENT_CODE_107 = 107;
    int EVENT_CODE_108 = 108;
    int EVENT_CODE_109 = 109;
    int EVENT_CODE_110 = 110;
    int EVENT_CODE_111 = 111;
    int EVENT_CODE_112 = 112;
    int EVENT_CODE_113 = 113;
    int EVENT_CODE_114 = 114;
    int EVENT_CODE_115 = 115;
    int EVENT_CODE_116 = 116;
    int EVENT_CODE_117 = 117;
    int EVENT_CODE_120 = 120;

    int EVENT_CODE_200 = 200;
    int EVENT_CODE_201 = 201;
    int EVENT_CODE_202 = 202;

    int EVENT_CODE_203 = 203;

    int EVENT_CODE_204 = 204;

    /**
     * Alias with the same value, 203, so a switch cannot list both this and EVENT_CODE_203 as
     * cases.
     */
    int EVENT_CODE_203_ALT = EVENT_CODE_203;

    int EVENT_CODE_204_ALT = EVENT_CODE_204;

    int EVENT_CODE_205 = 205;
    int EVENT_CODE_206 = 206;

    int EVENT_CODE_208 = 208;

    int EVENT_CODE_401 = 401;
    int EVENT_CODE_402 = 402;

    Bundle getData();

    void setData(Bundle data);

    int getCode();

    interface FloatWindowExtras {
        String KEY_FLOAT_WINDOW = "is_from_float_window";
    }


}
