package com.bytedance.ttgame.tob.optional.aweme.api.callback

interface IGetDouYinAuthCallback {

    /**
     * 开门接口Token获取失败
     *
     * @param errorCode 错误码，请参考AwemeAuthException中的错误码
     * @param errorMsg 具体错误信息
     */
    fun onFailed(errorCode: Int, errorMsg: String)

    /**
     * 获取Token成功
     *
     * @param douYinAuthInfo 成功的结果集
     */
    fun onSuccess(douYinAuthInfo: DouYinAuthInfo)

}
