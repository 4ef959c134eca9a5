/*
 * Takes a log message together with its tag.
 */
package jaldalix.optional.aweme

interface Logger {
    fun log(tag: String, msg: String)
}
