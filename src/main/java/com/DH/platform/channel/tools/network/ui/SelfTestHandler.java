/*
 * Callbacks a self-test page sends its controller: view ready, start, stop and close requests.
 */
package com.dh.platform.channel.tools.network.ui;

public interface SelfTestHandler {
    void onStart(final SelfTestInterface xPage);

    void onClick(final SelfTestInterface xPage);

    void onBreak(final SelfTestInterface xPage);

    void onClose(final SelfTestInterface xPage);
}
