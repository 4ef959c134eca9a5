package jaldalix.optional.aweme

/**
 * Describes a provider by its path, type, certificate and duration.
 */
internal interface ProviderDescriptor {
    fun getPath(): String
    fun getType(): String
    fun getRequestCert(): String
    fun getDuration(): Long
}
