package jaldalix.optional.aweme

/**
 * Endpoint role: provider, consumer or unbound.
 */
sealed class Endpoint {
    /**
     * Equality follows the type string, since this is a data class.
     */
    data class Provider(val type: String) : Endpoint()

    data class Consumer(val target: String) : Endpoint()


    /**
     * Single shared instance, so it compares by identity.
     */
    object Unbound : Endpoint()
}
