package com.velrilio.sdk.natives;

/**
 * A native ad as the media gets it.
 */
public abstract class WMNativeAdData {

    /**
     * The app a download ad offers, as the privacy rules ask it to be shown.
     */
    public interface AppInfo {
        String getAppName();

        String getVersionName();

        long getAppSize();

        String getPackageName();

        String getDeveloperName();

        String getPrivacyUrl();

        String getPermissionInfo();

        String getPermissionInfoUrl();

        String getFunctionDescUrl();
    }

    /**
     * A video the media plays itself; it reports the playback back to the network.
     */
    public interface CustomizeVideo {
        String getVideoUrl();

        void reportVideoPreload();

        void reportVideoStart();

        void reportVideoPause(long position);

        void reportVideoResume(long position);

        void reportVideoCompleted();

        void reportVideoError(long position, int errorCode, int extra);
    }
}
