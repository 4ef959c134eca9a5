/*
 * Contract for a source that produces a RequestData result, possibly null.
 */
package com.bytedance.ttgame.library.luffy.adapter

interface IRequest {

    fun request(): RequestData?
}
