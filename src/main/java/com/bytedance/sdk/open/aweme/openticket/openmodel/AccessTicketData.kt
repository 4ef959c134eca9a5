/*
 * Holds an access ticket for a client key and open id, comparing its expireTime against the
 * current time in epoch seconds.
 */
package com.bytedance.sdk.open.aweme.openticket.openmodel

class AccessTicketData(
        val clientKey: String,
        val openId: String,
        val ticket: String,
        val expireTime: Long,
        val updateTimeStamp: Long) {

    fun isExpire(): Boolean {
        return expireTime > System.currentTimeMillis() / 1000
    }
}
