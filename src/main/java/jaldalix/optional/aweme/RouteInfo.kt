/*
 * Describes a route as a path mapped to a target string.
 */
package jaldalix.optional.aweme

interface RouteInfo {
    val path: String

    val target: String
}
