package jaldalix.optional.aweme

/**
 * Request channel for token operations.
 */
interface RequestChannel {
    /**
     * Returns settings from the channel.
     */
    fun getSettings(): ProviderContent

    /**
     * Executes a request to the given endpoint.
     *
     * @param endpoint Target endpoint info
     * @param params Request parameters as key-value pairs
     */
    fun executeRequest(endpoint: ProviderDescriptor, params: List<android.util.Pair<out String?, out String?>>): TicketData

    /**
     * Returns key-value pairs for the given route.
     *
     * @param route Endpoint route info
     */
    fun getHeaders(route: RouteInfo): List<android.util.Pair<String, String>>
}
