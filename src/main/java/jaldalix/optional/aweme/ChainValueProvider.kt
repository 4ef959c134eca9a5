/*
 * Supplies one string value, possibly null, read from an intercepted request chain.
 */
package jaldalix.optional.aweme

import com.bytedance.retrofit2.intercept.Interceptor

/**
 * 从 Chain 上获取属性值
 */
fun interface ChainValueProvider {
    fun provide(chain: Interceptor.Chain): String?
}
