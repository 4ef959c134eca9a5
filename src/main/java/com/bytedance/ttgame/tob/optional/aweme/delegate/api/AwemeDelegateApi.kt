/*
 * Declares no members of its own; it only extends IService, acting as a marker type.
 */
package com.bytedance.ttgame.tob.optional.aweme.delegate.api

import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface AwemeDelegateApi : IService
