/*
 * Supplies current or refreshed Douyin auth info, reporting through IGetDouYinAuthCallback.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback

interface IDouYinAuthInfoDelegate {
    fun getDouYinAuthInfo(getDouYinAuthCallback: IGetDouYinAuthCallback)

    fun updateDouYinAuthInfo(getDouYinAuthCallback: IGetDouYinAuthCallback)
}
