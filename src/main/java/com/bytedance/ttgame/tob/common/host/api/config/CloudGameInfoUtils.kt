/*
 * Flattens a CloudGameInfo into a string-keyed parameter map: fixed host fields go in under fixed
 * keys, and extra entries go in under the cg_cgi_ex_ prefix. The two checkAndPut overloads decide
 * inclusion, dropping zero Ints and null or blank Strings, so absent fields leave no key. Each
 * method first defers to PatchProxy.
 */
package com.bytedance.ttgame.tob.common.host.api.config

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object CloudGameInfoUtils {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun getCloudGameInfoParams(cloudGameInfo: CloudGameInfo): HashMap<String, Any> {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(cloudGameInfo), this, changeQuickRedirect, false, "2132dea7908d6175b4697c1fa3f4471a")
        if (result != null) {
            return (result.result as HashMap<String, Any>)
        }
        val params = HashMap<String, Any>()

        // This changes the caller's object: a null or blank name is replaced in place with
        // "unknown", so the name key passes checkAndPut's blank check.
        if (cloudGameInfo.cloudGameName == null || cloudGameInfo.cloudGameName?.isBlank() == true) {
            cloudGameInfo.cloudGameName = "unknown"
        }
        checkAndPut(params, "cg_cloud_game_name", cloudGameInfo.cloudGameName)
        checkAndPut(params, "cg_host_package_name", cloudGameInfo.hostPackageName)
        checkAndPut(params, "cg_host_version_name", cloudGameInfo.hostVersionName)
        checkAndPut(params, "cg_host_version_code", cloudGameInfo.hostVersionCode)
        checkAndPut(params, "cg_host_device_model", cloudGameInfo.hostDeviceModel)
        checkAndPut(params, "cg_host_ip", cloudGameInfo.hostIp)
        checkAndPut(params, "cg_host_user_agent", cloudGameInfo.hostUserAgent)
        checkAndPut(params, "host_os_type", cloudGameInfo.hostOsType)
        checkAndPut(params, "cg_host_mac", cloudGameInfo.hostMac)
        checkAndPut(params, "cg_host_android_id", cloudGameInfo.hostAndroidId)
        checkAndPut(params, "cg_host_oaid", cloudGameInfo.hostOaid)
        checkAndPut(params, "cg_host_imei", cloudGameInfo.hostImei)
        checkAndPut(params, "cg_host_idfa", cloudGameInfo.hostIdfa)
        checkAndPut(params, "cg_host_caid", cloudGameInfo.hostCaid)

        // A null extra map adds nothing; entries with null or blank values are skipped.
        cloudGameInfo.extra?.filter {
            !(it.value.isNullOrBlank())
        }?.forEach {
            // The prefix is added only when missing: "a" becomes "cg_cgi_ex_a" and "cg_cgi_ex_a"
            // stays as it is. Both then target one key, and the entry later in iteration order
            // overwrites the earlier one.
            val key = if (it.key.startsWith("cg_cgi_ex_")) it.key else "cg_cgi_ex_" + it.key
            params[key] = it.value
        }

        return params
    }

    private fun checkAndPut(map: HashMap<String, Any>, key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(map, key, value), this, changeQuickRedirect, false, "dd9248917225302225ecdacf398266c6") != null) {
            return
        }
        // Zero counts as unset, so a real value of 0 is omitted.
        if (value != 0) map.put(key, value)
    }

    private fun checkAndPut(map: HashMap<String, Any>, key: String, value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(map, key, value), this, changeQuickRedirect, false, "5857e5438b6159219266809cdec2bd86") != null) {
            return
        }
        // Null, empty and whitespace-only strings are omitted; other values are stored untrimmed.
        if (!value.isNullOrBlank()) map.put(key, value)
    }

}
