package jaldalix.common.host;

/** One buffered event: the app it belongs to, its name, the country, its JSON payload and when it happened. */
public class LogRecord {
    public final String appId;
    public final String eventName;
    public final String country;
    public final String payload;
    public final long timestamp;

    public LogRecord(String appId, String eventName, String country, String payload, long timestamp) {
        this.appId = appId;
        this.eventName = eventName;
        this.country = country;
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
