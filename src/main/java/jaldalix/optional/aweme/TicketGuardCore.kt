package jaldalix.optional.aweme

import android.util.Base64
import android.util.Log
import android.util.Pair
import org.json.JSONObject
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.concurrent.ConcurrentHashMap

/**
 * The ticket guard's core: a device key pair whose public half goes with every ticket request
 * (the provider headers), the tickets that the server hands back in its answer headers, and the
 * consumer headers that sign a request to a path with the stored ticket.
 */
class TicketGuardCore private constructor() : RequestChannel {

    private var keyPair: KeyPair? = null
    private var param: InitParam? = null

    /** Tickets handed back by the server, by ticket text. */
    private val tickets = ConcurrentHashMap<String, TicketData>()

    fun init(initParam: InitParam, initCallback: ((Boolean) -> Unit)?) {
        param = initParam
        val ok = try {
            if (keyPair == null) {
                keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
            }
            true
        } catch (e: Exception) {
            log("init failed, e=" + Log.getStackTraceString(e))
            false
        }
        initParam.monitor.onEvent("ticket_guard_init", JSONObject().put("success", ok))
        log("init result=$ok")
        initCallback?.invoke(ok)
    }

    private fun publicKey(): String? =
        keyPair?.public?.encoded?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    override fun getSettings(): ProviderContent {
        val csr = publicKey() ?: return ProviderContent(null, null)
        return ProviderContent(
            csr,
            listOf(Pair(HEADER_CSR, csr), Pair(HEADER_VERSION, VERSION))
        )
    }

    override fun executeRequest(endpoint: ProviderDescriptor, params: List<Pair<out String?, out String?>>): TicketData {
        val data = params.firstOrNull { HEADER_SERVER_DATA.equals(it.first, true) }?.second
            ?: throw IllegalStateException("no $HEADER_SERVER_DATA in the answer of ${endpoint.path}")
        val json = JSONObject(String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8))
        val ticket = TicketData(
            endpoint.type,
            json.optString("ticket"),
            json.optString("ts_sign"),
            json.optString("cert", endpoint.requestCert)
        )
        if (ticket.ticket.isNotEmpty()) {
            tickets[ticket.ticket] = ticket
        }
        log("executeRequest path=${endpoint.path} type=${endpoint.type} in ${endpoint.duration}ms")
        return ticket
    }

    override fun getHeaders(route: RouteInfo): List<Pair<String, String>> {
        val pair = keyPair ?: throw IllegalStateException("ticket guard not initialised")
        val tsSign = tickets[route.target]?.ts_sign ?: ""
        val timestamp = System.currentTimeMillis() / 1000
        val content = "ticket=${route.target}&path=${route.path}&timestamp=$timestamp"
        val signer = Signature.getInstance("SHA256withECDSA")
        signer.initSign(pair.private)
        signer.update(content.toByteArray(Charsets.UTF_8))
        val clientData = JSONObject()
            .put("ts_sign", tsSign)
            .put("req_content", "ticket,path,timestamp")
            .put("req_sign", Base64.encodeToString(signer.sign(), Base64.NO_WRAP))
            .put("timestamp", timestamp)
        return listOf(
            Pair(HEADER_CLIENT_DATA, Base64.encodeToString(clientData.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)),
            Pair(HEADER_VERSION, VERSION)
        )
    }

    fun log(s: String) {
        logger.logMessage(s)
    }

    /** Writes to the InitParam's logger once init has run, else to logcat. */
    class CoreLogger {
        fun info(s: String) = logMessage(s)

        fun logMessage(s: String) {
            val p = instance.param
            if (p != null) p.logger.log(TAG, s) else Log.i(TAG, s)
        }
    }

    companion object {
        private const val TAG = "TicketGuard"
        const val HEADER_CSR = "bd-ticket-guard-client-csr"
        const val HEADER_VERSION = "bd-ticket-guard-version"
        const val HEADER_CLIENT_DATA = "bd-ticket-guard-client-data"
        const val HEADER_SERVER_DATA = "bd-ticket-guard-server-data"
        const val VERSION = "2"

        @JvmStatic
        val instance = TicketGuardCore()

        @JvmStatic
        val logger = CoreLogger()
    }
}
