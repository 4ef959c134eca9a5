/*
 * Holds one name/value text pair that DebugInfoAdapter shows as one list row.
 */
package jaldalix.common.host;

public class DebugInfo {
    public String name;
    public String value;
    public DebugInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
