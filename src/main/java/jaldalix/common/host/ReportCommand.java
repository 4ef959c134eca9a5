package jaldalix.common.host;

/** A command that a report answers; ApmInsightReporter sends its commandId. */
public class ReportCommand {
    public final String commandId;

    public ReportCommand(String commandId) {
        this.commandId = commandId;
    }
}
