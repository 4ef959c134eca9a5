/*
 * Reads an access token from an intercepted request chain, or returns null.
 */
package jaldalix.optional.aweme

import com.bytedance.retrofit2.intercept.Interceptor

interface AccessTokenExtractor {
    fun extractAccessToken(chain: Interceptor.Chain): String?
}
