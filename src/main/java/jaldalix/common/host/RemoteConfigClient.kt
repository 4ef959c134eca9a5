package jaldalix.common.host

/**
 * Client that can also deliver update notifications and refresh remote config.
 */
interface RemoteConfigClient: LuffyClient {
    /**
     * add remote config listener
     *
     * @param key
     * @param listener
     */
    fun addRemoteConfigListener(key: String, listener: RemoteConfigListenerWrapper?)

    /**
     * update remote config
     */
    fun update()
}
