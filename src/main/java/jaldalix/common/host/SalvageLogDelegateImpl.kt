/*
 * Implements SalvageLogDelegate by running CloudMessageInitializer.init with the given context.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate

class SalvageLogDelegateImpl : SalvageLogDelegate {

    override fun initSalvageLog(context: Context) {
        CloudMessageInitializer.init(context)
    }
}
