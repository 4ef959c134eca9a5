/*
 * Holds one crash profile as a Gson-serializable record whose JSON keys match the property names:
 * process, class, method and thread names, message, throwable class, app and update versions and
 * OS version. Every property has a default, so a blank instance can be built without arguments.
 * All properties are mutable @JvmField vars that Java reads directly. equals, hashCode and
 * toString are written by hand over all nine fields in declaration order, and each one first lets
 * the Robust patch hook supply its result.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.performance

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class GBCrashPortrait(
        @JvmField
        @SerializedName("processName")
        var processName: String = "",
        @JvmField
        @SerializedName("clazzName")
        var clazzName: String = "",
        @JvmField
        @SerializedName("methodName")
        var methodName: String = "",
        @JvmField
        @SerializedName("threadName")
        var threadName: String = "",
        @JvmField
        @SerializedName("detailMessage")
        var detailMessage: String = "",
        @JvmField
        @SerializedName("appVersion")
        var appVersion: String = "",
        @JvmField
        @SerializedName("updateVersion")
        var updateVersion: Int = 0,
        @JvmField
        @SerializedName("throwableClassName")
        var throwableClassName: String = "",
        @JvmField
        @SerializedName("osVersion")
        var osVersion: Int = 0
) {
    /**
     * Two profiles are equal only when all nine fields match, so reports that differ only in
     * osVersion or updateVersion count as distinct.
     */
    override fun equals(other: Any?): Boolean {
        // Unlike the no-argument hooks below, this one passes the compared object so that a
        // patched equals can inspect it.
        val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, "11440b1c24e522378a8691bfdff6ea42")
        if (proxyResult != null) {
            return proxyResult.result as Boolean
        }
        // The identity check is a shortcut; a null other fails the type test and yields false.
        if (this === other) return true
        if (other !is GBCrashPortrait) return false
        if (processName != other.processName) return false
        if (clazzName != other.clazzName) return false
        if (methodName != other.methodName) return false
        if (threadName != other.threadName) return false
        if (detailMessage != other.detailMessage) return false
        if (appVersion != other.appVersion) return false
        if (updateVersion != other.updateVersion) return false
        if (throwableClassName != other.throwableClassName) return false
        if (osVersion != other.osVersion) return false
        return true
    }

    /**
     * This must stay consistent with equals, so any field added to one must be added to the other.
     */
    override fun hashCode(): Int {
        val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, "0031d74dc7f0786ffbbc38bf7d081827")
        if (proxyResult != null) {
            return proxyResult.result as Int
        }
        // All strings here are non-null, so there is no null branch; with every default in place,
        // each "".hashCode() is 0 and every step is 31*0+0, so a blank instance hashes to 0.
        var result = processName.hashCode()
        result = 31 * result + clazzName.hashCode()
        result = 31 * result + methodName.hashCode()
        result = 31 * result + threadName.hashCode()
        result = 31 * result + detailMessage.hashCode()
        result = 31 * result + appVersion.hashCode()
        // Int fields are added as their raw value; the multiplications may overflow and wrap,
        // which is harmless for a hash.
        result = 31 * result + updateVersion
        result = 31 * result + throwableClassName.hashCode()
        result = 31 * result + osVersion
        return result
    }

    /**
     * The patch hook gets first say here too, so unpatched output is only the template below.
     */
    override fun toString(): String {
        val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, "2d218a835b2c1fc06f3beafba4ba54fb")
        if (proxyResult != null) {
            return proxyResult.result as String
        }
        // Fields appear in declaration order, and none are masked, so detailMessage is printed in
        // full.
        return "GBCrashPortrait(processName=$processName, clazzName=$clazzName, methodName=$methodName, threadName=$threadName, detailMessage=$detailMessage, appVersion=$appVersion, updateVersion=$updateVersion, throwableClassName=$throwableClassName, osVersion=$osVersion)"
    }

    /**
     * This is shared by all instances; while it is null, each of the three methods above runs its
     * own body.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
