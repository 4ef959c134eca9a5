package com.bytedance.android.sdk.bdticketguard

import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttnet.utils.RetrofitUtils
import jaldalix.optional.aweme.AccessTokenExtractor
import jaldalix.optional.aweme.ChainValueProvider
import jaldalix.optional.aweme.TicketGuardCore
import jaldalix.optional.aweme.TicketGuardInterceptor

/**
 * Registry of the ticket guard provider and consumer injectors.
 */
object TicketGuardInjectManager {

    /**
     * registered chain value providers
     */
    private val mutableProviderInjectorSet = mutableSetOf<ChainValueProvider>()
    /**
     * Read-only view over the live set, not a copy, so later add/remove calls show through it.
     */
    val providerInjectorSet: Set<ChainValueProvider> get() = mutableProviderInjectorSet

    /**
     * registered consumers of the chain values
     */
    private val mutableConsumerInjectorSet = mutableSetOf<AccessTokenExtractor>()
    /**
     * Read-only view over the live consumer set; it reflects later changes.
     */
    val consumerInjectorSet: Set<AccessTokenExtractor> get() = mutableConsumerInjectorSet

    /**
     * Registers a chain value provider.
     *
     * @param providerInjector the provider to register
     */
    fun addProviderInjector(providerInjector: ChainValueProvider) {
        // Set semantics make registering the same provider twice a no-op.
        mutableProviderInjectorSet.add(providerInjector)
    }

    /**
     * Removing a provider that was never registered does nothing.
     */
    fun removeProviderInjector(providerInjector: ChainValueProvider) {
        mutableProviderInjectorSet.remove(providerInjector)
    }

    /**
     * Registers a consumer of the chain values.
     */
    fun addConsumerInjector(consumerInjector: AccessTokenExtractor) {
        mutableConsumerInjectorSet.add(consumerInjector)
    }

    fun removeConsumerInjector(consumerInjector: AccessTokenExtractor) {
        mutableConsumerInjectorSet.remove(consumerInjector)
    }

    /**
     * Adds the ticket guard interceptor to TTNet through [RetrofitUtils].
     */
    @JvmStatic
    fun tryInit() {
        // Each call adds a fresh interceptor, so calling this more than once registers it more
        // than once.
        RetrofitUtils.addInterceptor(TicketGuardInterceptor() as Interceptor)
        TicketGuardCore.logger.info("TicketGuardInterceptor added")
    }
}
