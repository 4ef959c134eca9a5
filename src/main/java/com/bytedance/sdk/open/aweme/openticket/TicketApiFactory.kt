/*
 * Reports DouYinTicketApi as the API class it builds; each createApi or createTicketApi call
 * returns a new TicketApiImpl and ignores the context.
 */
package com.bytedance.sdk.open.aweme.openticket

import android.content.Context
import com.bytedance.sdk.open.aweme.core.api.IOpenApi
import com.bytedance.sdk.open.aweme.core.api.IOpenApiFactory
import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi

class TicketApiFactory : IOpenApiFactory {

    override fun apiClass(): Class<DouYinTicketApi> = DouYinTicketApi::class.java

    override fun createApi(context: Context?): IOpenApi = createTicketApi(context)

    fun createTicketApi(context: Context?): DouYinTicketApi {
        return TicketApiImpl()
    }
}
