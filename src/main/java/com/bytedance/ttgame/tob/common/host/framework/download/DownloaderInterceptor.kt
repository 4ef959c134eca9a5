package com.bytedance.ttgame.tob.common.host.framework.download

/**
 * 下载拦截器
 * 作用：如需在下载过程中列入一些额外操作（例如在下载后进行一些md5校验等），可在拦截器实现
 */
interface DownloaderInterceptor {
    /**
     * 下载拦截回调
     * @return true表示拦截，后续流程将不再进行， false表示放行， 不拦截
     */
    fun intercept(): Boolean
}
