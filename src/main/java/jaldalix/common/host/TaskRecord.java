/*
 * Mutable holder for a named task's submit and start times and pool index.
 */
package jaldalix.common.host;

public class TaskRecord {
    public long startTime;

    public String name;

    public long submitTime;

    public int poolIndex;

    public TaskRecord(String taskName) {
        this.name = taskName;
    }
}
