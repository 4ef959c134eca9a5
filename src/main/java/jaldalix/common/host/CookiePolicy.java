/*
 * Decides whether a cookie from a URI is kept, with three ready-made policies: keep all, keep
 * none, or keep only cookies whose domain matches the URI's host.
 */
package jaldalix.common.host;

import java.net.URI;

public interface CookiePolicy {
    boolean shouldAccept(URI uri, HostCookie cookie);

    CookiePolicy ACCEPT_ALL = new CookiePolicy() {
        @Override
        public boolean shouldAccept(URI uri, HostCookie cookie) {
            return true;
        }
    };

    CookiePolicy ACCEPT_NONE = new CookiePolicy() {
        @Override
        public boolean shouldAccept(URI uri, HostCookie cookie) {
            return false;
        }
    };

    CookiePolicy ACCEPT_ORIGINAL_SERVER = new CookiePolicy() {
        @Override
        public boolean shouldAccept(URI uri, HostCookie cookie) {
            // URI.getHost returns null for a URI without a host, and that null is passed on to
            // domainMatches.
            return HostCookie.domainMatches(cookie.domain, uri.getHost());
        }
    };
}
