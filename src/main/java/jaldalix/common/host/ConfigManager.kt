package jaldalix.common.host

/**
 * The host's debug settings: the suffix of the debug marker file ("jaldalix_debug" + suffix).
 */
class ConfigManager private constructor() {
    class Config {
        @JvmField
        var debugFileSuffix: String = ""
    }

    @Volatile
    var config: Config = Config()

    companion object {
        private val INSTANCE = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = INSTANCE
    }
}
