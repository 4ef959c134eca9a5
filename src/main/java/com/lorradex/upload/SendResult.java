package com.lorradex.upload;

/** How one upload went. */
public interface SendResult {
    boolean isSuccess();

    int getCode();

    String getMessage();
}
