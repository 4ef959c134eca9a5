/*
 * Declares an empty marker interface with no members.
 */
package jaldalix.common.host;

public interface HostMarker {

}
