package jaldalix.common.host;

/**
 * Marker interface with no members; it carries only the type itself.
 */
public interface HostMarker {
}
