package com.ralnevan.insight;

/**
 * The kinds of crash report the monitor writes.
 */
public enum CrashType {
    JAVA, LAUNCH, NATIVE, ANR, EXIT, CUSTOM_JAVA, DART, ALL
}
