package jaldalix.optional.aweme

/**
 * What a server answer says about itself: whether it succeeded, with its code and message.
 */
interface ResponseResult {
    fun isSuccess(): Boolean
    val message: String
    val code: Int
}
