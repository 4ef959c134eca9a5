package jaldalix.common.host

/**
 * Logging backend used in place of the default one when it is set in HostConfig.
 */
interface LuffyLogger {
    /**
     * Put a verbose log.
     *
     * @param content content
     */
    fun v(content: String)

    /**
     * Put a debug log.
     * @param content content
     */
    fun d(content: String)

    /**
     * Put a warn log.
     * @param content content
     */
    fun w(content: String)

    /**
     * Put an error log.
     * @param content content
     */
    fun e(content: String)
}
