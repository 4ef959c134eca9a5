/*
 * Empty implementation of AwemeDelegateApi; that interface declares no members of its own, so
 * nothing needs overriding.
 */
package com.bytedance.ttgame.tob.optional.aweme.delegate.impl

import com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi

class TobAwemeDelegateImpl : AwemeDelegateApi {

}
