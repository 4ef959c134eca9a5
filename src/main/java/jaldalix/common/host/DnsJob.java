/*
 * Holds one waiting DNS lookup: its host, the callback for the result, whether the local record
 * had expired, and a timestamp plus a process-wide sequence number that set its order.
 */
package jaldalix.common.host;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Jobs live in ConcurrentSkipListSet, so their order comes from the creation time, then the creation order.
 */
public class DnsJob implements Serializable, Comparable {

  public DnsJob(String host, HttpDnsCallback httpDnsCallback, boolean isLocalDnsExpired) {
    this.host = host;
    this.callback = httpDnsCallback;
    this.timestamp = System.currentTimeMillis();
    this.localDnsExpired = isLocalDnsExpired;
  }

  @Override
  public int compareTo(Object object) {
    // Any argument that is not a DnsJob throws ClassCastException.
    return compareTimestamp((DnsJob) object);
  }

  // newer jobs sort first
  public int compareTimestamp(DnsJob object) {
    long otherTimestamp = object.timestamp;
    // On equal timestamps the later-created job comes first: sequence 6 against 5 gives
    // Long.compare(5, 6) = -1.
    if (otherTimestamp == this.timestamp) {
      return Long.compare(object.sequence, this.sequence);
    } else if (otherTimestamp < this.timestamp) {
      return -1;
    } else {
      return 1;
    }
  }

  public boolean localDnsExpired;

  public String host;
  public HttpDnsCallback callback;

  private long timestamp;
  private static final AtomicLong SEQUENCE = new AtomicLong();
  /**
   * Each instance takes a unique value, so the comparison returns 0 only for the same job, and
   * jobs created in the same millisecond still stay as distinct set entries.
   */
  private final long sequence = SEQUENCE.incrementAndGet();
}
