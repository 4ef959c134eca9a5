/*
 * Interface with one method that returns a List of module name strings.
 */
package jaldalix.common.host;

import java.util.List;

public interface ModuleNameProvider {
    List<String> getModuleNames();
}
