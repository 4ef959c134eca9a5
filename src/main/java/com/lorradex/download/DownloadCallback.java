package com.lorradex.download;

/** Told how a download ended: the response when the server answered, or the error when none did. */
public interface DownloadCallback {
    void onComplete(AdResponse response);

    void onError(int code, String msg, Throwable t);
}
