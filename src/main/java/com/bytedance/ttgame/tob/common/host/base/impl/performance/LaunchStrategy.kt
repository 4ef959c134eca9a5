/*
 * Holds a launch strategy record as a Gson-serializable data class. It carries the same process,
 * class, method, thread, message, throwable-class and OS-version fields as GBCrashPortrait, but
 * without the app and update versions. It adds a strategyType and a param string. Every property
 * defaults to an empty string or 0 and is a mutable @JvmField var. The hand-written equals,
 * hashCode and toString cover all nine fields, and each first defers to the Robust patch hook.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.performance

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

data class LaunchStrategy(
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
        @SerializedName("throwableClassName")
        var throwableClassName: String = "",
        @JvmField
        @SerializedName("osVersion")
        var osVersion: Int = 0,
        @JvmField
        @SerializedName("strategyType")
        var strategyType: String = "",
        @JvmField
        @SerializedName("param")
        var param: String = ""
) {
    /**
     * Equality needs all nine fields to match, including strategyType and param, so two strategies
     * for the same location with different params are distinct.
     */
    override fun equals(other: Any?): Boolean {
        // The compared object goes to the patch hook so that a replacement equals can see both
        // sides.
        val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, "27a22ce2ce21e75a41b2fbcbc919184a")
        if (proxyResult != null) {
            return proxyResult.result as Boolean
        }
        // A null or foreign-typed other fails the type check and returns false.
        if (this === other) return true
        if (other !is LaunchStrategy) return false

        if (processName != other.processName) return false
        if (clazzName != other.clazzName) return false
        if (methodName != other.methodName) return false
        if (threadName != other.threadName) return false
        if (detailMessage != other.detailMessage) return false
        if (throwableClassName != other.throwableClassName) return false
        if (osVersion != other.osVersion) return false
        if (strategyType != other.strategyType) return false
        if (param != other.param) return false

        return true
    }

    /**
     * The same fields in the same order as equals keep equal objects hashing alike; change both
     * together.
     */
    override fun hashCode(): Int {
        val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, "128732009f322de77d38bbcaaf624eb6")
        if (proxyResult != null) {
            return proxyResult.result as Int
        }
        // With all defaults, every string hashes to 0 and osVersion is 0, so each step is 31*0+0
        // and a blank instance hashes to 0.
        var result = processName.hashCode()
        result = 31 * result + clazzName.hashCode()
        result = 31 * result + methodName.hashCode()
        result = 31 * result + threadName.hashCode()
        result = 31 * result + detailMessage.hashCode()
        result = 31 * result + throwableClassName.hashCode()
        // osVersion is an Int and adds its raw value; overflow from the repeated multiply by 31
        // simply wraps.
        result = 31 * result + osVersion
        result = 31 * result + strategyType.hashCode()
        result = 31 * result + param.hashCode()
        return result
    }

    /**
     * When no patch result is returned, the string template below is used.
     */
    override fun toString(): String {
        val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, "a4d02c0d5cd7ef562aa2dc28039cef34")
        if (proxyResult != null) {
            return proxyResult.result as String
        }
        // This lists every field in declaration order with nothing masked, so param and
        // detailMessage appear verbatim.
        return "LaunchStrategy(processName=$processName, clazzName=$clazzName, methodName=$methodName, threadName=$threadName, detailMessage=$detailMessage, throwableClassName=$throwableClassName, osVersion=$osVersion, strategyType=$strategyType, param=$param)"
    }

    /**
     * This is one static hook for every LaunchStrategy; while it is null, the three overridden
     * methods run their own bodies.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
