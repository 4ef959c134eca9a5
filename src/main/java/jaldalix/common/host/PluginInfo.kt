/*
 * Gson-mapped plugin descriptor with a package name, a version code and nested dependencies of the
 * same type.
 */
package jaldalix.common.host

import com.google.gson.annotations.SerializedName

/**
 * Defaults are an empty name and version -1; building one directly always leaves dependencies
 * empty, so only deserialization fills it.
 */
internal class PluginInfo(aPkgName: String = "", aVersionCode: Int = -1) {
    @JvmField
    @SerializedName("pkg_name") val pkgName: String = aPkgName

    @JvmField
    @SerializedName("version_code") val versionCode: Int = aVersionCode

    @JvmField
    @SerializedName("dependencies") val dependencies: List<PluginInfo> = emptyList()

    override fun toString(): String {
        return "{$pkgName, $versionCode, $dependencies}"
    }

}
