package com.ralnevan.insight;

import java.util.Map;

/**
 * Extra fields added to each crash report of a kind.
 */
public interface AttachUserData {
    Map<String, String> getUserData(CrashType crashType);
}
