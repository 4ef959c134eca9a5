/*
 * Lower and upper bounds, 1 and 99, for popup type values.
 */
package com.bytedance.ttgame.tob.common.host.framework.popup;

public interface BasePopupConstants {
    /**
     * Type的取值范围1~99
     */
    int TYPE_MIN = 1;
    int TYPE_MAX = 99;
}
