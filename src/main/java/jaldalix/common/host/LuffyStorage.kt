/*
 * Storage contract that adds an initialize step, taking preload repository names and an executor,
 * to LuffyClient.
 */
package jaldalix.common.host

import android.content.Context
import java.util.concurrent.Executor

interface LuffyStorage: LuffyClient {
    /**
     * 初始化储存容器
     */
    fun initialize(
        context: Context?,
        preloads: List<String?>,
        executor: Executor?
    )
}
