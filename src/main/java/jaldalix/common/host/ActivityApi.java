package jaldalix.common.host;

/** What a plugin framework's activity wrapper offers beyond Activity. */
public interface ActivityApi {
    /** Sets the theme of the wrapper itself, not of the activity it forwards to. */
    void setWrapperActivityTheme(int theme);
}
