/*
 * Contract for obtaining an access code and a client code, each delivered as a String through a
 * callback.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.ticket

import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback

interface ITicketDelegate {

    fun getAccessCode(callback : ITicketCallback<String>)

    fun getClientCode(callback: ITicketCallback<String>)

}
