package jaldalix.common.host;

/** A batch of events ready to send: its bytes, whether it carries the launch event, and the last send status. */
public class Pack {
    public final long id;
    public final byte[] data;
    public final boolean launch;
    public int status;

    public Pack(long id, byte[] data, boolean launch) {
        this.id = id;
        this.data = data;
        this.launch = launch;
    }

    public boolean isLaunch() {
        return launch;
    }
}
