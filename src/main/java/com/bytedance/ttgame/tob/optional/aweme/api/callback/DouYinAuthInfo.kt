/*
 * Pairs a Douyin access token with its open ID, both non-null.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback

data class DouYinAuthInfo(val douYinAccessToken: String, val douYinOpenId: String)
