/*
 * Describes a result with an optional message, a code and a success flag.
 */
package jaldalix.optional.aweme

interface AwemeResult {
    val message: String?
    val code: Int
    val isSuccess: Boolean
}
