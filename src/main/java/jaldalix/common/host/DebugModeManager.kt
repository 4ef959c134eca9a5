/*
 * Records crashes in debug mode and reminds the user that debug mode is on. install() adds a
 * network interceptor once. init(context) stores the context and shows a reminder dialog. When
 * debug mode is on without the devtools service, init also makes this object the default
 * uncaught-exception handler and opens the crash page if the previous run crashed. On a crash,
 * uncaughtException serializes the Throwable into the cache crash directory, sets a
 * shared-preferences flag, shows a toast and forwards the crash to the earlier handler two seconds
 * later. getCrashReports reads those files back, and init must run first because the file helpers
 * dereference the stored context.
 */
package jaldalix.common.host

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Collections
import java.util.Date

object DebugModeManager : Thread.UncaughtExceptionHandler {
    private const val TAG = "DebugModeManager"

    private const val PREFS_NAME = "debug_mode_prefs"
    private const val KEY_LAST_CRASH = "last_crash_happened"

    /**
     * The handler that was the default before this object replaced it. It receives each crash
     * after the delay, and nothing is forwarded if it was null.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Guards install() so the interceptor is registered at most once. It is separate from
     * initialized, so install and init are each idempotent on their own.
     */
    private var crashHandlerInstalled = false

    private var initialized = false

    /**
     * Created on first access, which only happens inside uncaughtException, so no background
     * thread starts unless a crash is recorded.
     */
    private val handler by lazy(DebugModeHandlerFactory)

    /**
     * Set by init. While it is null, preference reads return false, preference writes do nothing
     * and getCrashDir throws.
     */
    private var appContext: Context? = null

    /**
     * Null means the service has not been checked yet. After the first check it caches the result,
     * so the reflective lookup runs once.
     */
    private var devToolsAvailable: Boolean? = null

    private const val DEVTOOLS_SERVICE_NAME =
        "com.bytedance.ttgame.tob.optional.devtools.api.IDevToolsService"

    private fun isDevToolsAvailable(): Boolean {
        val cached = devToolsAvailable
        if (cached != null) {
            return cached
        }
        val result = checkDevToolsService()
        devToolsAvailable = result
        return result
    }

    /**
     * Loads the service interface by name and asks ServiceManager for an implementation. Any
     * Throwable, such as the class being absent, is logged and counts as unavailable.
     */
    private fun checkDevToolsService(): Boolean {
        return try {
            @Suppress("UNCHECKED_CAST")
            val serviceClass =
                Class.forName(DEVTOOLS_SERVICE_NAME) as Class<IService>
            ServiceManager.getService(serviceClass) != null
        } catch (t: Throwable) {
            ALogger.d(TAG, "not found devtools", t)
            false
        }
    }

    /**
     * True only when the config debug flag is set and the devtools service is absent. Only this
     * mode gets the interceptor, the crash handler and the crash-page button.
     */
    private fun isDebugOnlyMode(): Boolean {
        return CommonCoreData.getInstance().config.debugMode && !isDevToolsAvailable()
    }

    /**
     * True when either the config flag or the devtools service is present, so devtools with the
     * flag off still shows the reminder dialog.
     */
    private fun isDebugModeEnabled(): Boolean {
        return CommonCoreData.getInstance().config.debugMode || isDevToolsAvailable()
    }

    fun install() {
        if (crashHandlerInstalled) {
            return
        }
        crashHandlerInstalled = true
        registerInterceptor()
    }

    private fun registerInterceptor() {
        if (isDebugOnlyMode()) {
            // The lambda builds a new DebugModeInterceptor each time it is invoked. Outside
            // debug-only mode nothing is added.
            ServiceManager.getService(IRetrofitService::class.java)
                .addInterceptor { createInterceptor() }
        }
    }

    private fun createInterceptor(): Interceptor {
        return DebugModeInterceptor()
    }

    /**
     * The context is stored first because the dialog and the crash check both read appContext.
     * Later calls are ignored, even with a different context.
     */
    fun init(context: Context) {
        if (initialized) {
            return
        }
        initialized = true
        appContext = context
        showRemindDialog()
        checkPreviousCrash()
    }

    private fun showRemindDialog() {
        if (isDebugModeEnabled()) {
            val dialog = AlertDialog.Builder(appContext)
            with(dialog) {
                setTitle("Debug Mode")
                setMessage(DynamicR.getResId("debug_mode_remind_message", "string"))
                // Not cancelable, so the dialog closes only through a button.
                setCancelable(false)
                setPositiveButton("\u77e5\u9053\u4e86") { dialog, _ ->
                    dialog?.cancel()
                }
                // The second button appears only in debug-only mode, and it opens the crash page
                // after closing the dialog.
                if (isDebugOnlyMode()) {
                    setNegativeButton("\u67e5\u770b\u4e0a\u4e00\u6b21\u5d29\u6e83\u6808") { dialog, _ ->
                        dialog?.cancel()
                        openCrashPage()
                    }
                }
                // If the stored context cannot host a window, show() throws BadTokenException,
                // which is logged instead of propagated.
                try {
                    show()
                } catch (e: WindowManager.BadTokenException) {
                    ALogger.d(TAG, "cannot show remind dialog", e)
                }
            }
        }
    }

    private fun checkPreviousCrash() {
        if (isDebugOnlyMode()) {
            // Skips registration when this object is already the default; otherwise
            // previousHandler would point at itself and forwarding would loop.
            if (Thread.getDefaultUncaughtExceptionHandler() != this) {
                previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler(this)
            }
            // The flag was set by uncaughtException in an earlier run, and openCrashPage clears
            // it.
            if (hasLastCrashFlag()) {
                Toast.makeText(
                    appContext,
                    DynamicR.getResId("debug_mdoe_showing_recent_crash_message", "string"),
                    Toast.LENGTH_SHORT,
                ).show()
                openCrashPage()
            }
        }
    }

    private fun openCrashPage() {
        // Clears the flag before launching, so the page is not opened again automatically on the
        // next init.
        setLastCrashFlag(false)
        val intent = Intent(appContext, DebugModeActivity::class.java)
        // Needed because appContext need not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext?.startActivity(intent)
    }

    /**
     * Runs on the crashing thread. It logs the crash, persists the Throwable and sets the flag,
     * then hands the toast and the forwarding to the background handler.
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        ALogger.d(TAG, thread.toString())
        ALogger.d(TAG, Log.getStackTraceString(throwable))
        writeCrashFile(throwable, newCrashFile())
        // commit writes synchronously, so the flag is stored before control moves on.
        setLastCrashFlag(true)
        handler.post { showRecordToast() }
        // The 2000 ms delay lets the toast show before the earlier handler receives the crash.
        // With no earlier handler, the crash is not passed on.
        handler.postDelayed(
            {
                forwardUncaught(thread, throwable)
            },
            (1000 * 2).toLong(),
        )
    }

    private fun showRecordToast() {
        Toast.makeText(
            appContext,
            DynamicR.getResId("debug_mode_record_crash_information", "string"),
            Toast.LENGTH_SHORT,
        ).show()
    }

    private fun forwardUncaught(thread: Thread, throwable: Throwable) {
        previousHandler?.uncaughtException(thread, throwable)
    }

    /**
     * Returns false when init has not stored a context.
     */
    private fun hasLastCrashFlag(): Boolean {
        return appContext?.let { context ->
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                ?.getBoolean(KEY_LAST_CRASH, false)
        } ?: false
    }

    /**
     * Does nothing when no context is stored.
     */
    private fun setLastCrashFlag(hasCrash: Boolean) {
        with(appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()) {
            this?.putBoolean(KEY_LAST_CRASH, hasCrash)?.commit()
            return
        }
    }

    private fun getCrashDir(): File {
        // The !! throws if init has not run. Crash files live in a crash folder under the cache
        // directory.
        val dirPath = appContext!!.cacheDir.toString() + File.separator + "crash"
        val dir = File(dirPath)

        if (!dir.exists()) {
            // mkdir's result is ignored. If it fails, writes log an IOException and listFiles
            // returns null.
            dir.mkdir()
        }
        return dir
    }

    private fun newCrashFile(): File {
        // The file name is the current Date's toString, so each file is named by the time the
        // crash was recorded.
        val filePath = Date().toString()
        return File(getCrashDir().toString() + File.separator + filePath)
    }

    fun getCrashReports(): List<CrashInfo> {
        // listFiles returns null when the directory cannot be listed, which yields an empty list.
        val caches = getCrashDir().listFiles()
        return ArrayList<CrashInfo>().apply {
            if (caches == null) {
                return@apply
            }
            for (cache in caches) {
                (readCrashFile(cache) as? Throwable)
                    ?.let {
                        CrashInfo(it, cache.lastModified()).let { info ->
                            add(info)
                        }
                    }
            }
            // Orders the list by the reverse of CrashInfo's natural ordering, so CrashInfo must be
            // Comparable.
            Collections.sort(this, Collections.reverseOrder())
        }
    }

    /**
     * Uses Java object serialization. A non-serializable field in the Throwable causes
     * NotSerializableException, an IOException, so the method logs and returns false, and
     * uncaughtException ignores that result.
     */
    private fun writeCrashFile(serializable: Serializable, file: File): Boolean {
        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        try {
            fos = FileOutputStream(file)
            oos = ObjectOutputStream(fos)
            oos.writeObject(serializable)
            oos.flush()
        } catch (e: IOException) {
            ALogger.d(TAG, e.toString())
            return false
        } finally {
            // Closes the object stream before the file stream, each in its own try, so one failure
            // cannot skip the other.
            closeSafety(oos)
            closeSafety(fos)
        }
        return true
    }

    /**
     * Returns null for a null, missing or directory path, and on any read failure.
     */
    private fun readCrashFile(file: File?): Serializable? {
        file?.let {
            if (it.exists() && !it.isDirectory) {
                var fis: FileInputStream? = null
                var ois: ObjectInputStream? = null

                try {
                    fis = FileInputStream(it)
                    ois = ObjectInputStream(fis)
                    return ois.readObject() as Serializable
                } catch (e: IOException) {
                    // InvalidClassException means the stored class no longer matches the loaded
                    // one, so the file is deleted and never retried. Other I/O failures and
                    // ClassNotFoundException leave the file in place.
                    if (e is InvalidClassException) {
                        it.delete()
                    }
                    ALogger.d(TAG, e.toString())
                } catch (e: ClassNotFoundException) {
                    ALogger.d(TAG, e.toString())
                } finally {
                    closeSafety(ois)
                    closeSafety(fis)
                }
            }
        }
        return null
    }

    /**
     * Ignores null and logs a failing close instead of throwing.
     */
    private fun closeSafety(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            ALogger.d(TAG, e.toString())
        }
    }
}
