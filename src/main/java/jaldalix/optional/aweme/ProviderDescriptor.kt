/*
 * Describes a provider by path, type, optional request cert and duration.
 */
package jaldalix.optional.aweme

interface ProviderDescriptor {
    val path: String
    val type: String
    val requestCert: String?
    val duration: Long
}
