/*
 * A request whose request() call returns a LuffyResponse directly.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface LuffyRequest {

    /**
     *  请求
     */
    fun request() : LuffyResponse
}
