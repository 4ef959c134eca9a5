/*
 * Immutable plugin update status: one of five integer states plus optional progress and info text,
 * normally built through the Factory functions.
 */
package jaldalix.common.host

/**
 * As a data class, two states with equal fields compare equal.
 */
data class PluginUpdateState(
    @JvmField val state: Int,
    @JvmField val progress: Int = 0,
    @JvmField val info: String? = null
) {

    fun isDownloading(): Boolean {
        return state == STATE_DOWNLOADING
    }

    fun isDownloaded(): Boolean {
        return state == STATE_DOWNLOADED
    }

    fun isIdle(): Boolean {
        return state == STATE_IDLE
    }

    fun isChecking(): Boolean {
        return state == STATE_CHECKING
    }

    companion object Factory {
        const val STATE_IDLE = 1
        const val STATE_CHECKING = 2
        const val STATE_DOWNLOADING = 3
        const val STATE_DOWNLOADED = 4
        const val STATE_FAILED = 5

        fun idle() = PluginUpdateState(state = STATE_IDLE)

        fun checking(info: String? = null) =
            PluginUpdateState(state = STATE_CHECKING, info = info)

        /**
         * Progress is stored as given, with no clamping to a range.
         */
        fun downloading(
            progress: Int,
            info: String? = null
        ) = PluginUpdateState(
            state = STATE_DOWNLOADING,
            progress = progress,
            info = info
        )

        /**
         * Downloaded always reports progress 100, while idle, checking and failed keep the default
         * 0.
         */
        fun downloaded() = PluginUpdateState(state = STATE_DOWNLOADED, progress = 100)

        fun failed(info: String?) = PluginUpdateState(state = STATE_FAILED, info = info)
    }
}
