/*
 * Holds the integer codes and string keys that name the ticket guard exchanges (init status, CSR
 * and certificate, ticket data, signing, ticket update, certificate update) and works out the
 * content provider authority for the running package. Every property can be read anywhere but
 * written only inside the object. The authority lookup scans the package's declared providers for
 * TicketGuardProvider, falls back to a name built from the package name, and logs the outcome
 * through TicketGuardCore's logger.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.bytedance.android.sdk.bdticketguard.TicketGuardProvider

/**
 * Constants and configuration for TicketGuard SDK.
 */
object TicketGuardConfig {

    /** Init status codes */
    var initStatusCode: Int = 11
        private set

    var initStatusKey: String = "init_status"
        private set

    var initFinishKey: String = "init_finish"
        private set

    var initResultKey: String = "init_result"
        private set

    /** CSR and certificate codes */
    var csrAndCertCode: Int = 12
        private set

    var csrAndCertKey: String = "csr_and_cert"
        private set

    var csrKey: String = "csr"
        private set

    var certKey: String = "cert"
        private set

    /** Ticket data codes */
    var ticketDataCode: Int = 13
        private set

    var ticketDataKey: String = "ticket_data"
        private set

    var ticketKey: String = "ticket"
        private set

    var tsSignKey: String = "ts_sign"
        private set

    var typeKey: String = "type"
        private set

    /** Sign data codes */
    var signCode: Int = 14
        private set

    var signKey: String = "sign"
        private set

    var pathKey: String = "path"
        private set

    var unsignedKey: String = "unsigned"
        private set

    var encodedSignedKey: String = "encoded_signed"
        private set

    /** Update ticket data codes */
    var updateTicketDataCode: Int = 21
        private set

    var updateTicketDataKey: String = "update_ticket_data"
        private set

    /**
     * This is the same string as typeKey, and updateTsSignKey and updateCertValueKey likewise
     * match tsSignKey and certKey, so the update exchange reuses the ticket data field names.
     */
    var updateTypeKey: String = "type"
        private set

    var updateTsSignKey: String = "ts_sign"
        private set

    var updateCertValueKey: String = "cert"
        private set

    /** Update certificate codes */
    var updateCertCode: Int = 22
        private set

    var updateCertKeyName: String = "update_cert"
        private set

    /**
     * This block runs after the initializers above and assigns the same values, so a changed
     * default must also be changed here or this block overrides it.
     */
    init {
        initStatusCode = 11
        initStatusKey = "init_status"
        initFinishKey = "init_finish"
        initResultKey = "init_result"
        csrAndCertCode = 12
        csrAndCertKey = "csr_and_cert"
        csrKey = "csr"
        certKey = "cert"
        ticketDataCode = 13
        ticketDataKey = "ticket_data"
        ticketKey = "ticket"
        tsSignKey = "ts_sign"
        typeKey = "type"
        signCode = 14
        signKey = "sign"
        pathKey = "path"
        unsignedKey = "unsigned"
        encodedSignedKey = "encoded_signed"
        updateTicketDataCode = 21
        updateTicketDataKey = "update_ticket_data"
        updateTypeKey = "type"
        updateTsSignKey = "ts_sign"
        updateCertValueKey = "cert"
        updateCertCode = 22
        updateCertKeyName = "update_cert"
    }

    /**
     * Gets the authority of the TicketGuard content provider.
     */
    fun getProviderAuthority(context: Context?): String? = resolveProviderAuthority(context)

    /**
     * Logs a message through the configured logger.
     */
    fun log(s: String) {
        logMessage(s)
    }

    private fun logMessage(s: String) {
        TicketGuardCore.logger.logMessage(s)
    }

    /**
     * Resolves the provider authority from the package's declared providers,
     * falling back to a name derived from the package name.
     */
    private fun resolveProviderAuthority(context: Context?): String? {
        // A null context returns an empty string rather than the package-derived fallback, and
        // nothing is logged.
        if (context == null) {
            return ""
        }
        var authority: String? = null
        try {
            val packageName = context.packageName
            val packageInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS)
            val providers = packageInfo.providers
            // A package that declares no providers leaves providers null, so the !! throws, the
            // catch logs it, and the fallback name is used.
            for (info in providers!!) {
                // Compares each provider's class name with TicketGuardProvider's fully qualified
                // name, and the first match wins.
                if (TextUtils.equals(info.name, TicketGuardProvider::class.java.name)) {
                    authority = info.authority
                    break
                }
            }
        } catch (e: Exception) {
            logMessage("get authority failed, e=" + Log.getStackTraceString(e))
        }
        if (authority.isNullOrEmpty()) {
            // For package "a.b" with no matching provider, or with an empty authority, this gives
            // "a.b.auth_token.SHARE_PROVIDER_AUTHORITY".
            authority = "${context.packageName}.auth_token.SHARE_PROVIDER_AUTHORITY"
        }
        logMessage("getProviderAuthority, authority=$authority")
        return authority
    }
}
