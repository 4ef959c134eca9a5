package com.bytedance.frankie.emulator;

/**
 * Tells whether the game runs on an emulator (set on Frankie by the host).
 */
public interface EmulatorChecker {
    void checkEmulator(EmulatorCheckCallback callback);
}
