/*
 * Reads the access_token body parameter, via RequestParams, from requests on the token-info path
 * and returns null for every other path. A matching request with no access_token parameter makes
 * first throw NoSuchElementException.
 */
package jaldalix.optional.aweme

import android.util.Pair
import com.bytedance.retrofit2.intercept.Interceptor

internal object AccessTokenExtractorImpl :
    AccessTokenExtractor {
    override fun extractAccessToken(chain: Interceptor.Chain): String? {
        val req = chain.request()
        if ("/passport/open/token_info/" == req.getPath()) {
            val body: List<Pair<String, String>> = with(RequestParams) { req.getParamFromBody() }
            val param = body.first { it.first == "access_token" }
            return param.second
        }
        return null
    }
}
