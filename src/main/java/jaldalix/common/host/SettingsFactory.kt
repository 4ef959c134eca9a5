/*
 * Serves as the lazy settings initializer, and each invoke returns a new Settings.
 */
package jaldalix.common.host

object SettingsFactory : () -> Settings {
    override fun invoke(): Settings {
        return Settings()
    }
}
