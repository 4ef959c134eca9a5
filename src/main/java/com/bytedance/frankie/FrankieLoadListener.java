/*
 * Single callback for forceLoadRemote: a success flag plus a failure reason or null.
 */
package com.bytedance.frankie;

public interface FrankieLoadListener {
    void onLoadResult(boolean result, String errorMessage);
}
