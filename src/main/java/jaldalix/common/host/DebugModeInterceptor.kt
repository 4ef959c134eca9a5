/*
 * Watches each network response in the interceptor chain. When the JSON body carries an error
 * code, or the call fails with an I/O error, it opens a debug activity in a new task. The path,
 * status, code, message and log id go to that activity as extras. The response is handed back or
 * the exception rethrown either way, and the launch happens in the finally block.
 */
package jaldalix.common.host

import android.content.Context
import android.content.Intent
import android.util.Log
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.google.gson.Gson
import org.json.JSONObject
import java.io.IOException
import java.io.Serializable

class DebugModeInterceptor : Interceptor {

    private val TAG = "DebugModeInterceptor"

    /**
     * Resolved on first use, so the framework application must be initialised before the first
     * intercepted request.
     */
    private val appContext: Context? by lazy { FrameworkInit.app.applicationContext }

    private val osdkType: String by lazy { ServiceManager.getService(ICoreDataService::class.java).osdkType }

    // Path and error code pairs that do not open the error page when the OSDK type is "Android_Merge"
    private val whiteList = mutableListOf<Pair<String, Int>>()
    init {
        whiteList.add(Pair("/osdk/account/auto_login", 201101))
        whiteList.add(Pair("/osdk/account/login", 201101))
    }

    /**
     * Matches only under the OSDK type "Android_Merge". For example, code 201101 on
     * /osdk/account/login is skipped there but opens the page under any other type.
     */
    private fun isWhiteListed(path: String, code: Int): Boolean {
        for (pair in whiteList) {
            if (osdkType == "Android_Merge" && pair.first == path && pair.second == code) {
                return true
            }
        }
        return false
    }

    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        // The request is sent when the response is first read
        val responseDelegate: Lazy<SsResponse<*>?> = lazy {
            chain?.proceed(chain.request())
        }
        val activityClass = InterceptorActivity::class.java
        val intent = Intent(appContext, activityClass)
        // Set only after all extras are on the intent, and read by the finally block, which runs
        // even while an exception propagates.
        var need_jump = false
        try {
            try {
                val gson = Gson()
                // The body is turned back into JSON so its fields can be read generically. A body
                // that is not a JSON object makes JSONObject throw.
                val body = gson.toJson(responseDelegate.value?.body())
                val bodyJson = JSONObject(body)
                // Codes 0 and -1 count as success, and a body without a code field never opens the
                // page.
                if (bodyJson.has("code") && bodyJson.getInt("code") != 0 && bodyJson.getInt("code") != -1 &&
                    !isWhiteListed(chain?.request()?.path ?: "", bodyJson.getInt("code"))
                ) {
                    Log.e(TAG, "path:${chain?.request()?.path} status_code:${responseDelegate.value?.code()}")
                    intent.putExtra("status_code", (responseDelegate.value?.code()) as Serializable?)
                    intent.putExtra("path", chain?.request()?.path)
                    if (bodyJson.has("code") && bodyJson.getInt("code") != 0) {
                        if (responseDelegate.value?.headers()?.isNotEmpty() == true) {
                            // Only the first header whose text contains x-tt-logid, in any case,
                            // is kept, and its whole text becomes the logid extra.
                            for (item in responseDelegate.value!!.headers()) {
                                if (item.toString().contains("x-tt-logid", true)) {
                                    intent.putExtra("logid", item.toString())
                                    break
                                }
                            }
                        }
                        if (bodyJson.has("message")) {
                            intent.putExtra("msg", bodyJson.getString("message"))
                        }
                        intent.putExtra("code", (bodyJson.getInt("code")))
                        need_jump = true
                    }
                }
            } catch (e: Exception) {
                (e as? IOException ?: e.cause as? IOException)?.let { throw it }
                // Reached only for non-I/O failures such as unparsable bodies, which return the
                // response without opening the page. I/O failures, direct or as the cause, were
                // rethrown just above.
                return responseDelegate.value
            }
        } catch (thr: CronetIOException) {
            // A zero status opens no page, but the exception is rethrown either way.
            if (thr.getStatusCode() != 0) {
                Log.e(TAG, "path:${chain?.request()?.path} status_code:${thr.getStatusCode()}")
                intent.putExtra("status_code", thr.getStatusCode())
                intent.putExtra("path", chain?.request()?.path)
                need_jump = true
            }
            throw thr
        } catch (e: IOException) {
            Log.e(TAG, "path:${chain?.request()?.path} status_code:-1")
            intent.putExtra("status_code", -1)
            intent.putExtra("path", chain?.request()?.path)
            need_jump = true
            throw e
        } finally {
            if (need_jump) {
                // Starting an activity from the application context needs the new-task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext?.startActivity(intent)
            }
        }
        return responseDelegate.value
    }
}
