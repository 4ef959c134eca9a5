/*
 * Forwards native-ad lifecycle notifications from a custom ad implementation to a listener set
 * through setEvent, logging each one on the way. Every call* method reads the event field into a
 * local, then invokes the matching listener method only if that local is non-null, so calls made
 * before setEvent or after destroy are logged but otherwise dropped. setName stores the channel
 * label that getChannelName reports, turning a null or empty value into an empty string.
 * Subclasses report events through the final call* methods, which they cannot override.
 */
package com.velrilio.sdk.custom;

import android.text.TextUtils;
import android.view.View;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.common.logger.LogFactory;
import com.velrilio.sdk.core.api.ad.feed.IWMCustomNativeAdData;
import com.velrilio.sdk.core.api.event.IWMCustomNativeDataEvent;
import com.velrilio.sdk.release.LogTagBuilder;

/**
 * Abstract base; the logging and forwarding methods are final so every subclass reports through
 * the same null-checked path, while destroy stays overridable.
 */
public abstract class WMCustomNativeAdDataEvent implements IWMCustomNativeAdData {
    /**
     * Tag handed to LogTagBuilder.build, together with this instance, for every debug line written
     * here.
     */
    public static final String TAG = "NativeAdDataEvent";

    /**
     * Channel label set through setName; being public and mutable, it may hold null, which is why
     * getChannelName is the read path that never returns null.
     */
    public String channelName;
    /**
     * Listener that receives every forwarded event; null until setEvent is called, and set back to
     * null by destroy.
     */
    public IWMCustomNativeDataEvent event;

    /**
     * Final so subclasses cannot change how the label is stored.
     */
    @Override
    public final void setName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Replaces any earlier listener; passing null turns every later call* method into a log-only
     * call.
     */
    @Override
    public final void setEvent(IWMCustomNativeDataEvent event) {
        this.event = event;
    }

    public final void callNativeAdShow() {
        // The message reaches the logger as a lambda, so the string is put together only if the
        // logger invokes it.
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdShow ");
        // Copying the field into a local first means a destroy on another thread between the null
        // check and the call cannot cause a NullPointerException; the same pattern repeats in
        // every call* method below.
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdShow();
        }
    }

    public final void callNativeAdClick() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdClick ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdClick();
        }
    }

    /**
     * The error is forwarded unchanged, null included; string concatenation then logs it as
     * "null".
     */
    public final void callNativeAdShowError(WMAdapterError error) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdShowError  error " + error);
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdShowError(error);
        }
    }

    public final void callNativeAdDislikeShow() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdDislikeShow ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdDislikeShow();
        }
    }

    /**
     * position, value and enforce are passed through as given; no range check is applied to
     * position here.
     */
    public final void callNativeAdDislikeSelect(int position, String value, boolean enforce) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdDislikeSelect  position " + position + " value " + value + " enforce " + enforce);
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdDislikeSelect(position, value, enforce);
        }
    }

    public final void callNativeAdDislikeDismiss() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdDislikeDismiss ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdDislikeDismiss();
        }
    }

    public final void callNativeAdLangPageShow() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdLangPageShow ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdLangPageShow();
        }
    }

    public final void callNativeAdLangPageClose() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdLangPageClose ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdLangPageClose();
        }
    }

    public final void callNativeAdVideoLoad() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdVideoLoad ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdVideoLoad();
        }
    }

    public final void callNativeAdVideoStart() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdVideoStart ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdVideoStart();
        }
    }

    public final void callNativeAdVideoPause() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdVideoPause ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdVideoPause();
        }
    }

    public final void callNativeAdVideoResume() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdVideoResume ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdVideoResume();
        }
    }

    /**
     * Values pass through untouched; nothing checks that currentTime stays within duration, so
     * 12000 of 30000 is forwarded exactly as received.
     */
    public final void callNativeAdVideoProgressUpdate(long currentTime, long duration) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdVideoProgressUpdate  current " + currentTime + " duration " + duration);

        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdVideoProgressUpdate(currentTime, duration);
        }
    }

    public final void callNativeAdVideoError(WMAdapterError error) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdVideoError  error " + error);
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdVideoError(error);
        }
    }

    public final void callNativeAdVideoCompleted() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdVideoCompleted ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdVideoCompleted();
        }
    }

    /**
     * The rendered view and its size are handed on as received; v is not checked for null and is
     * only logged through its string form.
     */
    public final void callNativeAdRenderSuccess(View v, float width, float height) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdRenderSuccess  view " + v + " width " + width + " height " + height);
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdRenderSuccess(v, width, height);
        }
    }


    public final void callNativeAdShakeDismiss() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdShakeDismiss ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdShakeDismiss();
        }
    }

    /**
     * Byte counts are forwarded raw; no percentage is computed here, so a listener wanting
     * progress must divide itself, e.g. 4000000 of 10000000 gives 40%.
     */
    public final void callNativeAdAPKDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdAPKDownloadActive " +
                " totalBytes " + totalBytes +
                " currBytes " + currBytes +
                " fileName " + fileName +
                " appName " + appName
        );
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdAPKDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    public final void callNativeAdAPKDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdAPKDownloadFailed " +
                " totalBytes " + totalBytes +
                " currBytes " + currBytes +
                " fileName " + fileName +
                " appName " + appName
        );
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdAPKDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    /**
     * Unlike the active and failed variants, the finished event carries no current byte count,
     * only the total.
     */
    public final void callNativeAdAPKDownloadFinished(long totalBytes, String fileName, String appName) {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdAPKDownloadFinished " +
                " totalBytes " + totalBytes +
                " fileName " + fileName +
                " appName " + appName
        );
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdAPKDownloadFinished(totalBytes, fileName, appName);
        }
    }

    public final void callNativeAdAPKDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdAPKDownloadPaused " +
                " totalBytes " + totalBytes +
                " currBytes " + currBytes +
                " fileName " + fileName +
                " appName " + appName
        );
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdAPKDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    /**
     * Carries no arguments, so the log line shows only the method name.
     */
    public final void callNativeAdAPKDownloadIdle() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdAPKDownloadIdle ");
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdAPKDownloadIdle();
        }
    }

    /**
     * Only the file and app names are reported for an install, with no byte counts.
     */
    public final void callNativeAdAPKDownloadInstalled(String fileName, String appName) {

        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> "callNativeAdAPKDownloadInstalled " +
                " fileName " + fileName +
                " appName " + appName
        );
        IWMCustomNativeDataEvent event = this.event;
        if (event != null) {
            event.callNativeAdAPKDownloadInstalled(fileName, appName);
        }


    }

    /**
     * Not final, unlike the call* methods; an override that skips super leaves the listener
     * attached. Clearing event here is what turns every later call* invocation into a log-only
     * call.
     */
    @Override
    public void destroy() {
        LogFactory.getLogger().d(LogTagBuilder.build(this, new StringBuilder(), TAG), () -> getDestroyMessage());
        this.event = null;
    }

    /**
     * Supplies the destroy log text; it uses no instance state, so it is static.
     */
    private static String getDestroyMessage() {
        return "destroy ";
    }

    /**
     * Maps both a null and an empty channelName to an empty string, so callers never receive null.
     */
    public String getChannelName() {
        if (TextUtils.isEmpty(this.channelName)) {
            return "";
        }
        return this.channelName;
    }


}
