/*
 * Callback pair for web-page outcomes, each carrying a type code and a message.
 */
package com.dh.platform.channel.tools;

public interface MessageListener {
    void onSuccess(int type, String msg);

    void onFail(int type, String msg);

}
