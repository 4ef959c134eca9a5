/*
 * Builds a sorted list of component names when constructed, taken from asset files under
 * osdk/comps/info that start with osdk_optional_ or osdk_ and end in .json, with those markers
 * stripped. If listing throws, the error is logged and the list keeps what was added, unsorted.
 * getNonCommonComponents drops names containing common.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

class ComponentsInfo(context: Context) {
    companion object ComponentsInfoCompanion {
        private const val TAG = "ComponentsInfo"
        private const val COMPS_INFO_DIR = "osdk/comps/info"
        private const val OPTIONAL_PREFIX = "osdk_optional_"
        private const val COMPONENT_PREFIX = "osdk_"
        private const val JSON_SUFFIX = ".json"
        private const val COMMON_COMPONENT = "common"
    }

    val componentNames: MutableList<String> = mutableListOf()

    init {
        try {
            val assets = context.assets.list(COMPS_INFO_DIR)
            if (assets != null) {
                for (name in assets) {
                    // Skips files failing either test, e.g. readme.json or osdk_map.txt.
                    if (!(name.startsWith(OPTIONAL_PREFIX) || name.startsWith(COMPONENT_PREFIX)) || !name.endsWith(
                            JSON_SUFFIX
                        )
                    ) {
                        continue
                    }
                    // osdk_optional_pay.json becomes pay; the longer prefix goes first, otherwise
                    // optional_pay would remain.
                    componentNames.add(
                        name.replace(OPTIONAL_PREFIX, "")
                            .replace(COMPONENT_PREFIX, "")
                            .replace(JSON_SUFFIX, "")
                    )
                }
            }
            componentNames.sort()
            ALogger.i(TAG, "[osdk_init]ComponentsInfo init success!!")
        } catch (e: Throwable) {
            ALogger.e(TAG, "[osdk_init]ComponentsInfo init error!!", e)
        }
    }

    fun getNonCommonComponents(): List<String> {
        // Substring match, so common_ui is also excluded.
        return componentNames.filter { !it.contains(COMMON_COMPONENT) }
    }
}
