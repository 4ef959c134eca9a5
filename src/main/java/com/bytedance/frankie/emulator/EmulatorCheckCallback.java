package com.bytedance.frankie.emulator;

/**
 * The answer of an emulator check.
 */
public interface EmulatorCheckCallback {
    void onSuccess(boolean isEmulator, String brand);

    void onFailed(int errorCode, String errorDesc);
}
