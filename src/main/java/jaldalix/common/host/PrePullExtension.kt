package jaldalix.common.host

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Work that extensions want pulled early: once when init starts (prepare) and once when the
 * privacy agreement is first given.
 */
object PrePullExtension {
    private val onPrepare = CopyOnWriteArrayList<Runnable>()
    private val onPrivacy = CopyOnWriteArrayList<Runnable>()

    fun addOnPrepare(task: Runnable) {
        onPrepare.add(task)
    }

    fun addOnPrivacyAgreed(task: Runnable) {
        onPrivacy.add(task)
    }

    fun prepare() {
        onPrepare.forEach { it.run() }
    }

    fun onPrivacyAgreed() {
        onPrivacy.forEach { it.run() }
    }
}
