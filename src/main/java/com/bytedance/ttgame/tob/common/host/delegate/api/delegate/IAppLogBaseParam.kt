/*
 * Setters and getters for the user and device identifiers and upload options of the analytics
 * delegate.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface IAppLogBaseParam {
    /**
     * Takes a Long, while getUserID returns a String.
     */
    fun setUserID(id: Long)
    fun setUserUniqueID(id: String)
    fun setEncryptAndCompress(encryptAndCompress: Boolean)
    fun setExternalAbVersion(version: String)
    fun getUserID(): String
    fun getUserUniqueID(): String
    fun getAppId(): String
    fun getIid(): String
    fun getDid(): String
    fun getSsid(): String
    fun getUdid(): String
    fun getOpenUdid(): String
    fun getClientUdid(): String
}
