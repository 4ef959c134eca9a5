package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.openprofile.api.DouYinProfileApi

/** 默认实现，直接复用 [DouYinProfileApiImpl] 的实现。 */
internal class DouYinProfileApiDefault : DouYinProfileApiImpl(), DouYinProfileApi
