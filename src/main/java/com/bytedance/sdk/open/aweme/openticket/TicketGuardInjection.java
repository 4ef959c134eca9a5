/*
 * Registers AccessTokenExtractorImpl with the guard's inject manager as a consumer injector, on
 * request.
 */
package com.bytedance.sdk.open.aweme.openticket;

import com.bytedance.android.sdk.bdticketguard.TicketGuardInjectManager;

import jaldalix.optional.aweme.AccessTokenExtractorImpl;

public class TicketGuardInjection {
    public static void injectConsumerGuard() {
        TicketGuardInjectManager.INSTANCE.addConsumerInjector(AccessTokenExtractorImpl.INSTANCE);
    }
}
