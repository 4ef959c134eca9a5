package com.velrilio.sdk;

/**
 * The user's GDPR consent, as the networks take it (getValue).
 */
public enum WindMillConsentStatus {
    UNKNOWN(0), ACCEPT(1), DENIED(2);

    private final int value;

    WindMillConsentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
