/*
 * Runs checkTask at most once per 500 ms window. The first trigger posts a delayed run, and
 * further triggers are ignored until that run finishes and sets isIdle back to true.
 */
package jaldalix.optional.applog

class ThrottledTask(private val checkTask: Runnable) : TaskTrigger() {

    /**
     * 空闲状态，允许执行，然后设置不可用（false）
     * 不可执行状态下的调用被忽略，等到500ms后执行任务并复原可执行
     */
    @Volatile
    private var isIdle = true

    override fun trigger() {
        if (isIdle) {
            isIdle = false
            handler.removeCallbacks(checkTask)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    checkTask.run()
                    isIdle = true
                }
            }, 500)
        }
    }
}
