/*
 * Each trigger cancels the pending run and reposts it 100 ms later on the inherited handler.
 * checkTask therefore runs once, after triggers stop for 100 ms.
 */
package jaldalix.optional.applog

class DebounceTask(private val checkTask: Runnable) : TaskTrigger() {

    override fun trigger() {
        handler.removeCallbacks(checkTask)
        handler.postDelayed(checkTask, 100)
    }
}
