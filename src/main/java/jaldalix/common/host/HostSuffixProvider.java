package jaldalix.common.host;

/** The host suffix whose requests carry a request ticket (RequestTicketHelper); set from the network settings. */
public final class HostSuffixProvider {
    private static volatile String hostSuffix = "";

    private HostSuffixProvider() {
    }

    public static String getHostSuffix() {
        return hostSuffix;
    }

    public static void setHostSuffix(String suffix) {
        hostSuffix = suffix == null ? "" : suffix;
    }
}
