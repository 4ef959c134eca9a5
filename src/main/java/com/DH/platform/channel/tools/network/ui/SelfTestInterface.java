/*
 * Page operations a controller drives: give its activity and context, close it, set running state,
 * and update its title, stop-label, button and message texts.
 */
package com.dh.platform.channel.tools.network.ui;

import android.app.Activity;
import android.content.Context;

public interface SelfTestInterface {
    Activity getActivity();
    Context getContext();

    void close();
    void state(final Boolean state);

    void setTitle(final CharSequence title);
    void setBreak(final CharSequence button);
    void setButton(final CharSequence button);
    void setMessage(final CharSequence message);
}
