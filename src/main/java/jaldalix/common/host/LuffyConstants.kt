/*
 * Shared logging tag and the name of the remote config repository.
 */
package jaldalix.common.host

internal object LuffyConstants {
     const val TAG = "Luffy"
     const val REMOTE_CONFIG_REPO = "_gsdk_remote_config_repo"
}
