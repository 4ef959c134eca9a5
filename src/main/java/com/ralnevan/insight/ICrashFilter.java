package com.ralnevan.insight;

/** Decides whether a captured crash is reported. */
public interface ICrashFilter {
    boolean onCrashFilter(String crashStack, Thread thread);
}
