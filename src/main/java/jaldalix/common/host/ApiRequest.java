package jaldalix.common.host;

/** A request the API executors order: by priority, then by the sequence number it was given. */
public interface ApiRequest {
    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    Priority getPriority();

    int getSerialNumber();
}
