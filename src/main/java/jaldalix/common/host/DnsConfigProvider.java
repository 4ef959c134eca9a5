/*
 * Supplies the app context, identity, region and host lists for DNS setup.
 */
package jaldalix.common.host;

import android.content.Context;

public interface DnsConfigProvider {

  Context getContext();

  String getAppId();

  String getRegion();

  String[] getHttpDnsHosts();

  String[] getPreloadHosts();

}
