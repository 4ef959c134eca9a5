/*
 * Turns an app-log request body string into the bytes to send, as UTF-8 that is gzip-compressed
 * and then encrypted when the host's app-log delegate reports encrypt-and-compress as on, or as
 * plain UTF-8 otherwise. compressAndEncrypt fills an in-memory buffer and hands it to
 * encryptPayload, which reads the same delegate flag again to decide whether to encrypt. The two
 * steps therefore agree only as long as that flag does not change between the two reads.
 */
package jaldalix.optional.applog

import com.bytedance.applog.encryptor.EncryptorUtil
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.annotation.DexVmp
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream

object AppLogEncryptUtils {
    private const val TAG = "AppLogEncryptUtils"

    @DexVmp(true)
    @JvmStatic
    fun compressAndEncrypt(str: String): ByteArray? {
        val byteArrayOutputStream = ByteArrayOutputStream(8192)
        var gzipout: GZIPOutputStream? = null
        // A failure while writing is logged and not rethrown, and whatever bytes reached the
        // buffer still go on to encryptPayload.
        try {
            if (ServiceManager.getService(HostService::class.java)
                    .getAppLogDelegate()!!.getEncryptAndCompress()
            ) {
                gzipout = GZIPOutputStream(byteArrayOutputStream)
                //gzip 压缩
                gzipout.write(str.toByteArray(StandardCharsets.UTF_8))
            } else {
                //不开启压缩
                byteArrayOutputStream.write(str.toByteArray(StandardCharsets.UTF_8))
            }
        } catch (throwable: Throwable) {
            ALogger.e(TAG, "applog request compress error", throwable)
        } finally {
            // The gzip stream must be closed before the buffer is read, because closing writes the
            // remaining deflated data and the gzip trailer; reading earlier would give a truncated
            // body.
            safeClose(gzipout)
        }

        val bodyBytes = byteArrayOutputStream.toByteArray()
        return encryptPayload(bodyBytes)
    }

    @DexVmp(true)
    @JvmStatic
    private fun encryptPayload(payload: ByteArray): ByteArray? {
        val appLogDelegate = ServiceManager.getService(HostService::class.java)
            .getAppLogDelegate()!!
        return if (appLogDelegate.getEncryptAndCompress()) {
            // An encryptor supplied through the init config takes precedence; EncryptorUtil is
            // used only when none is set.
            if (appLogDelegate.getInitConfig()?.getEncryptor() != null) {
                appLogDelegate.getInitConfig()?.getEncryptor()
                    ?.encrypt(payload, payload.size)
            } else {
                EncryptorUtil.encrypt(payload, payload.size)
            }
        } else {
            payload
        }
    }

    @JvmStatic
    private fun safeClose(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                ALogger.e(TAG, "safe close error", e)
            }
        }
    }
}
