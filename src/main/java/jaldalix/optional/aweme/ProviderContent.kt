/*
 * Pairs an optional request cert with an optional list of header pairs.
 */
package jaldalix.optional.aweme

import android.util.Pair

data class ProviderContent(
    val requestCert: String?, // 有无 cert 留空
    val headers: List<Pair<String, String>>?
)
