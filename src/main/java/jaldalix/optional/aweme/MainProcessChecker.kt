/*
 * Works out once whether the running process is the app's main process and caches the answer in a
 * shared nullable flag. The Context extension takes the process name from ActivityManager's
 * running-process list. If that fails, it reads the first argument of /proc/<pid>/cmdline instead
 * and logs any errors through TicketGuardCore's logger. The public property exposes the same
 * cache: setting it fixes the answer, and setting null makes the next extension call work it out
 * again.
 */
package jaldalix.optional.aweme

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * Utility to detect if current process is the main process.
 */
object MainProcessChecker {
    private var cachedMainProcess: Boolean? = null

    /**
     * Checks if current process is the main process.
     */
    fun Context.isMainProcess(): Boolean {
        if (cachedMainProcess == null) {
            // The second null check stops two threads that both saw null from resolving the
            // process name twice.
            synchronized(this) {
                if (cachedMainProcess == null) {
                    val processName = getCurProcessName(this)
                    logMessage("curProcessName=$processName")
                    // The process counts as main only when the name has no colon and equals
                    // packageName, so "a.b" gives true, while "a.b:push" or a null name gives
                    // false.
                    cachedMainProcess = processName != null
                            && !processName.contains(":")
                            && processName == packageName
                }
            }
        }
        return cachedMainProcess!!
    }

    var isMainProcess: Boolean?
        get() = cachedMainProcess
        set(value) {
            cachedMainProcess = value
        }

    /**
     * Gets current process name using ActivityManager API, falling back to /proc.
     */
    private fun getCurProcessName(context: Context): String? {
        try {
            val pid = android.os.Process.myPid()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list throws here, and the catch then sends the lookup to the /proc
            // reader.
            for (process in activityManager.runningAppProcesses) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        } catch (e: Exception) {
            logMessage("getCurProcessName error, e=${Log.getStackTraceString(e)}")
        }
        return getCurProcessNameFromProc()
    }

    /**
     * Gets current process name by reading /proc/{pid}/cmdline.
     */
    private fun getCurProcessNameFromProc(): String? {
        var reader: BufferedReader? = null
        try {
            val pid = android.os.Process.myPid()
            reader = BufferedReader(InputStreamReader(FileInputStream("/proc/$pid/cmdline"), "iso-8859-1"))
            var ch: Int
            val sb = StringBuilder()
            // read() returns -1 at end of file and 0 at the NUL that ends the first argument, so
            // only the process name is kept.
            while (reader.read().also { ch = it } > 0) {
                sb.append(ch.toChar())
            }
            return sb.toString()
        } catch (e: Throwable) {
            logMessage("getCurProcessNameFromProc error, e=${Log.getStackTraceString(e)}")
            return null
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: Exception) {
                    logMessage("getCurProcessNameFromProc, cmdlineReader.close() error, e=${Log.getStackTraceString(e)}")
                }
            }
        }
    }

    private fun logMessage(s: String) {
        TicketGuardCore.logger.logMessage(s)
    }
}
