/*
 * Dispatch strategy for the unknown case: it keys requests by the full URL text, refuses retries
 * and ignores connection and HTTP results.
 */
package jaldalix.common.host;

import android.net.Uri;

public class UnknownDispatchStrategy extends DispatchStrategyBase
{
  public UnknownDispatchStrategy()
  {
    super(DispatchStrategyBase.DispatchStrategy.UNKNOWN_DISPATCH_STRATEGY);
  }

  @Override
  public String buildKey(Uri url)
  {
    return url.toString();
  }

  @Override
  public boolean allowsRetry()
  {
    return false;
  }

  @Override
  public void onResult(String requestUrl, boolean isTcpConnectSuccess, int httpCode)
  {
  }
}
