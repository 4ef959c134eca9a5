/*
 * Listener told the status code and description for a named event.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkEventListener {

    void onEventStatus(String eventName, int code, String desc);

}
