// Stand-in for the GDT ad SDK's media-played video of a native ad (com.qq.e.ads.nativ.CustomizeVideo): its url and the play reports.
package com.qq.e.ads.nativ;

public interface CustomizeVideo {
    String getVideoUrl();

    void reportVideoPreload();

    void reportVideoStart();

    void reportVideoPause(long position);

    void reportVideoResume(long position);

    void reportVideoCompleted();

    void reportVideoError(long position, int errorCode, int extra);
}
