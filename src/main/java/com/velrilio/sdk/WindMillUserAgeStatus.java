package com.velrilio.sdk;

/**
 * Whether the user is age-restricted, as the networks take it (getValue).
 */
public enum WindMillUserAgeStatus {
    WindAgeRestrictedStatusUnknown(0), WindAgeRestrictedStatusYES(1), WindAgeRestrictedStatusNO(2);

    private final int value;

    WindMillUserAgeStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
