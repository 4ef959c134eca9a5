package jaldalix.common.host;

/** A cookie as CookiePolicy checks it. */
public class HostCookie {
    public final String name;
    public final String value;
    public final String domain;

    public HostCookie(String name, String value, String domain) {
        this.name = name;
        this.value = value;
        this.domain = domain;
    }

    /** RFC 6265 domain matching: the host is the domain, or ends with "." + domain. */
    public static boolean domainMatches(String domain, String host) {
        if (domain == null || host == null) {
            return false;
        }
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        d = d.toLowerCase(java.util.Locale.ROOT);
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }
}
