/*
 * Posts a JSON report body to a given URL on a background thread. It tells the user the outcome
 * through a toast posted to the main looper, since the worker thread has no looper of its own. A
 * separate helper reads the app's display name from its label resource.
 */
package jaldalix.common.host

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object DebugReportHelper {

    /**
     * Returns at once, so the caller learns the outcome only through the toast, and the context
     * stays referenced until the thread ends.
     */
    fun upload(urlStr: String, body: String, context: Context) {
        val thread = Thread(Runnable {
            var urlConn: HttpURLConnection? = null
            try {
                val url = URL(urlStr)
                urlConn = url.openConnection() as HttpURLConnection
                urlConn.requestMethod = "POST"
                // Only connecting is bounded at 3000 ms, and no read timeout is set here, so a
                // stalled server can keep the thread alive.
                urlConn.connectTimeout = 3000
                urlConn.doOutput = true
                urlConn.doInput = true
                urlConn.useCaches = false
                urlConn.instanceFollowRedirects = true
                urlConn.addRequestProperty("Content-Type", "application/json")
                urlConn.connect()
                val out = urlConn.outputStream
                // Encoded with the platform default charset, which is UTF-8 on Android.
                out.write(body.toByteArray())
                out.flush()
                out.close()
                val msg = StringBuilder()
                val statusCode = urlConn.responseCode
                // Any non-2xx status is raised as an IOException and shows the failure toast.
                if (statusCode == 200) {
                    // The response text is read only on 200. Other 2xx codes skip the read but
                    // still show the success toast.
                    val reader = BufferedReader(InputStreamReader(urlConn.inputStream))
                    var line: String? = reader.readLine()
                    while (line != null) {
                        msg.append(line)
                        msg.append("\n")
                        line = reader.readLine()
                    }
                    reader.close()
                } else if (statusCode !in 200..299) {
                    throw IOException("HTTP $statusCode")
                }

                Handler(Looper.getMainLooper())
                    .post(
                        Runnable {
                            showSuccessToast(context)
                        }
                    )
            } catch (e: IOException) {
                Handler(Looper.getMainLooper()).post { showFailureToast(context, e) }
                // The finally block still disconnects after this return.
                return@Runnable
            } finally {
                try {
                    // A failure while disconnecting queues a failure toast, even after a success
                    // toast was already posted.
                    urlConn?.disconnect()
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post { showFailureToast(context, e) }
                }
            }
        })
        thread.start()
    }

    private fun showSuccessToast(context: Context) {
        Toast.makeText(context, "上报成功", Toast.LENGTH_SHORT).show()
    }

    private fun showFailureToast(context: Context, e: IOException) {
        Toast.makeText(context, "上报失败$e", Toast.LENGTH_SHORT).show()
    }

    private fun showFailureToast(context: Context, e: Exception) {
        Toast.makeText(context, "上报失败$e", Toast.LENGTH_SHORT).show()
    }

    fun getAppName(context: Context): String {
        try {
            val packageManager: PackageManager = context.packageManager
            val packageInfo: PackageInfo? = packageManager.getPackageInfo(context.packageName, 0)
            // Any failure, including a label resource id that cannot be resolved, falls through to
            // the empty-string return.
            val labelRes: Int = packageInfo!!.applicationInfo!!.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
