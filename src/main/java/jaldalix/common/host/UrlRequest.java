/*
 * A URL and its HTTP method, plus a retry counter that starts at zero.
 */
package jaldalix.common.host;

public class UrlRequest {
  public String url;
  public int retryCount;
  public String method;

  public UrlRequest(String url, String method) {
    this.url = url;
    this.method = method;
    this.retryCount = 0;
  }
}
