package com.velrilio.sdk;

/**
 * An error reported to the media: code, message and the network's own code.
 */
public interface WindMillError {
    int getErrorCode();

    String getMessage();

    String getExtraErrorCode();
}
