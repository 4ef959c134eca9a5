/*
 * Tasks expose a priority level, ordered LOW to IMMEDIATE, and a serial number.
 */
package jaldalix.common.host;

public interface Prioritized {

    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    Priority getPriority();

    int getSerialNumber();
}
