/*
 * Implements ALoggerDelegate by passing logger setup to ALoggerImpl.init and exposing a
 * LoggerWriter whose v, d, i, w and e calls hand tag, message and throwable unchanged to the
 * matching Logger level. The writer is built on the first getLoggerWriter call, and that same
 * instance is returned on every later call.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter

class ALoggerDelegateImpl : ALoggerDelegate {

    // Writer that forwards every log call to Logger
    private val writerLazy = lazy {
        // The throwable parameter is nullable and is passed through as is.
        object : LoggerWriter {
            override fun v(tag: String, msg: String, tr: Throwable?) {
                Logger.v(tag, msg, tr)
            }

            override fun d(tag: String, msg: String, tr: Throwable?) {
                Logger.d(tag, msg, tr)
            }

            override fun i(tag: String, msg: String, tr: Throwable?) {
                Logger.i(tag, msg, tr)
            }

            override fun w(tag: String, msg: String, tr: Throwable?) {
                Logger.w(tag, msg, tr)
            }

            override fun e(tag: String, msg: String, tr: Throwable?) {
                Logger.e(tag, msg, tr)
            }
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build one writer.
     */
    private fun getLazyWriter() = writerLazy.value

    override fun initALogger(context: Context) {
        // Logger setup is handed entirely to ALoggerImpl; this class only supplies the writer.
        ALoggerImpl.init(context)
    }

    override fun getLoggerWriter(): LoggerWriter {
        return getLazyWriter()
    }
}
