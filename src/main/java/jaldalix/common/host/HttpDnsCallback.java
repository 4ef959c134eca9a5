/*
 * Receives the DnsResult once a lookup finishes.
 */
package jaldalix.common.host;

public interface HttpDnsCallback {
  void onResult(DnsResult result);
}
