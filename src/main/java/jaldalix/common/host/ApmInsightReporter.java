/*
 * Builds a BaseConfig from a module name, command id, message, code and optional parameters and
 * hands it to ApmInsightDispatcher.dispatch, logging the call first when ApmLogger.enabled is set.
 */
package jaldalix.common.host;

import java.util.HashMap;
import java.util.Map;

public final class ApmInsightReporter
{
    public static void reportWithInfo(
            String message,
            ReportCommand command,
            String moduleName)
    {
        // Reads command.commandId as an argument, so a null command throws before report runs; the
        // code passed is 0 and the parameter map is null.
        ApmInsightReporter.report(moduleName, command.commandId, message, 0, null);
    }

    public static void report(
            String moduleName,
            String commandId,
            String message,
            int code,
            Map<String, String> specificParams)
    {
        if (ApmLogger.enabled) {
            ApmLogger.debug("ApmInsight",
                    "report: commandId=" + commandId,
                    ", message=" + message,
                    ", code=" + code,
                    ", specificParams=" + specificParams);
        }

        HashMap<String, String> map = null;
        // A non-null map is copied into a new HashMap before it is passed on; a null map stays
        // null.
        if (specificParams != null) {
            map = new HashMap<>(specificParams);
        }

        String commands = commandId;
        BaseConfig config = new BaseConfig(moduleName, commands, map);
        config.code = code;
        config.message = message;
        ApmInsightDispatcher.dispatch(config);
    }
}
