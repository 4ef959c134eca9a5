package jaldalix.optional.aweme

/**
 * A logging sink that takes a tag and a message.
 */
interface Logger2 {
    fun log(tag: String, msg: String)
}
