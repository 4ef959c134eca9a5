/*
 * Keeps per-host DNS state for two resolution paths, HTTP DNS and local DNS: cached records, one
 * Future per host, and sets of waiting jobs. Each record is told when it is cached or evicted; for
 * HTTP DNS, HttpDnsManager's primaryMode picks the primary or the secondary callback at the moment
 * of the call. A change of network type empties both record caches and, if the network is up,
 * starts a batch preload. Stale hosts build up until a batch is big enough to preload. Repeated
 * failures schedule a recheck message on the supplied Handler.
 */
package jaldalix.common.host;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsCacheManager {

  private static final String TAG = DnsCacheManager.class.getSimpleName();

  /**
   * Bounded to 100 entries. Every access here locks its inner map, including the iteration in
   * onNetworkChanged, so the eviction callbacks and evictAll see one consistent set.
   */
  private BoundedCache<String, DnsRecord> httpDnsRecords;
  /**
   * Unbounded and used without an extra lock; the concurrent map alone guards it.
   */
  private ConcurrentMap<String, DnsRecord> localDnsRecords;
  /**
   * At most one Future per host; a put replaces any earlier one for that host.
   */
  private ConcurrentMap<String, Future<Void>> httpDnsFutures;
  private ConcurrentMap<String, Future<Void>> localDnsFutures;
  /**
   * A host key exists only while its set has jobs, since the remove methods drop the key once its
   * set empties. Each set is ordered by DnsJob's comparison.
   */
  private ConcurrentMap<String, ConcurrentSkipListSet<DnsJob>> httpDnsJobs;
  private ConcurrentMap<String, ConcurrentSkipListSet<DnsJob>> localDnsJobs;
  /**
   * Hosts gathered here until there are staleBatchSize of them, which triggers a preload.
   */
  private ConcurrentSkipListSet<String> staleHosts;

  public AtomicInteger requestCount;
  public AtomicInteger failureCount;
  /**
   * The message's what value; the message's obj is the manager that sent it.
   */
  public static final int RECHECK_MESSAGE_WHAT = 20;
  /**
   * 3 * 60 * 1000 = 180000 ms, that is three minutes.
   */
  private final long recheckDelayMillis;
  private final Handler mHandler;
  /**
   * Starts as NONE, so the first onNetworkChanged call that sees a network counts as a change and
   * preloads.
   */
  private NetworkUtils.NetworkType networkType;

  private final int staleBatchSize;

  public DnsCacheManager(Handler handler) {
    httpDnsRecords = new BoundedCache<>(100);
    localDnsRecords = new ConcurrentHashMap<>();
    httpDnsFutures = new ConcurrentHashMap<>();
    localDnsFutures = new ConcurrentHashMap<>();
    httpDnsJobs = new ConcurrentHashMap<>();
    localDnsJobs = new ConcurrentHashMap<>();
    staleHosts = new ConcurrentSkipListSet<>();
    requestCount = new AtomicInteger(0);
    failureCount = new AtomicInteger(0);
    networkType = NetworkUtils.NetworkType.NONE;
    recheckDelayMillis = 3 * 60 * 1000;
    mHandler = handler;

    staleBatchSize = 10;
  }

  public void onNetworkChanged(Context context) {
    NetworkUtils.NetworkType currentNetworkType = NetworkUtils.getNetworkType(context);

    // With the same type nothing is cleared or preloaded.
    if (currentNetworkType != networkType) {
      Logger.d(TAG, "network changed, clear cache and re-batch-preload preload hosts, current net type is " + currentNetworkType);

      // clear httpdns records
      synchronized (httpDnsRecords.map) {
        Set<Map.Entry<String, DnsRecord>> entrySet = httpDnsRecords.map.entrySet();
        for (Map.Entry<String, DnsRecord> entry : entrySet) {
          if (entry != null) {
            // Mode is read for each entry, so every evicted record gets the callback that matches
            // the current mode.
            if (HttpDnsManager.getInstance().primaryMode.get()) {
              entry.getValue().onPrimaryEvicted();
            } else {
              entry.getValue().onSecondaryEvicted();
            }
          }
        }
        httpDnsRecords.evictAll();
      }

      // clear localdns records
      Set<Map.Entry<String, DnsRecord>> entrySet = localDnsRecords.entrySet();
      for (Map.Entry<String, DnsRecord> entry : entrySet) {
        if (entry != null) {
          entry.getValue().onLocalEvicted();
        }
      }
      localDnsRecords.clear();

      // Going to NONE still empties both caches, but nothing is preloaded until a network returns.
      if (currentNetworkType != NetworkUtils.NetworkType.NONE) {
        // batch-preload all the preload hosts
        HttpDnsManager.getInstance().setStaleReason(DnsRecord.StaleReason.CACHE_STALE_NETCHANGED);
        // The stale reason is set before the preload starts.
        HttpDnsManager.getInstance().batchPreload();
      }
    }
    networkType = currentNetworkType;
  }

  /**
   * The old record, if any, is told it was evicted and the new one is told it was cached, both
   * before the put; the lookup and the put take the lock separately.
   */
  public void putHttpDnsRecord(String host, DnsRecord record) {
    DnsRecord oldUrlRecords = getHttpDnsRecord(host);
    if (oldUrlRecords != null) {
      if (HttpDnsManager.getInstance().primaryMode.get()) {
        oldUrlRecords.onPrimaryEvicted();
      } else {
        oldUrlRecords.onSecondaryEvicted();
      }
    }
    if (HttpDnsManager.getInstance().primaryMode.get()) {
      record.onPrimaryCached();
    } else {
      record.onSecondaryCached();
    }
    synchronized (httpDnsRecords.map) {
      httpDnsRecords.put(host, record);
    }
  }

  /**
   * An absent host is a no-op: nothing is notified or removed.
   */
  public void removeHttpDnsRecord(String host) {
    DnsRecord oldUrlRecords = getHttpDnsRecord(host);
    if (oldUrlRecords != null) {
      if (HttpDnsManager.getInstance().primaryMode.get()) {
        oldUrlRecords.onPrimaryEvicted();
      } else {
        oldUrlRecords.onSecondaryEvicted();
      }
      synchronized (httpDnsRecords.map) {
        httpDnsRecords.remove(host);
      }
    }
  }

  public DnsRecord getHttpDnsRecord(String host) {
    synchronized (httpDnsRecords.map) {
      return httpDnsRecords.get(host);
    }
  }

  /**
   * Same sequence as putHttpDnsRecord, with a single local callback and no mode split.
   */
  public void putLocalDnsRecord(String host, DnsRecord record) {
    DnsRecord oldDnsRecords = getLocalDnsRecord(host);
    if (oldDnsRecords != null) {
      oldDnsRecords.onLocalEvicted();
    }
    record.onLocalCached();
    localDnsRecords.put(host, record);
  }

  public void removeLocalDnsRecord(String host) {
    DnsRecord oldDnsRecords = getLocalDnsRecord(host);
    if (oldDnsRecords != null) {
      oldDnsRecords.onLocalEvicted();
      localDnsRecords.remove(host);
    }
  }

  /**
   * Returns null when the host has no local record.
   */
  public DnsRecord getLocalDnsRecord(String host) {
    if (localDnsRecords.containsKey(host)) {
      return localDnsRecords.get(host);
    }
    return null;
  }

  public boolean hasHttpDnsFuture(String host) {
    return httpDnsFutures.containsKey(host);
  }

  public void putHttpDnsFuture(String host, Future<Void> httpDnsFutute) {
    httpDnsFutures.put(host, httpDnsFutute);
  }

  public void removeHttpDnsFuture(String host) {
    httpDnsFutures.remove(host);
  }

  public Future<Void> getHttpDnsFuture(String host) {
    if (httpDnsFutures.containsKey(host)) {
      return httpDnsFutures.get(host);
    }
    return null;
  }

  public void putLocalDnsFuture(String host, Future<Void> localDnsFuture) {
    localDnsFutures.put(host, localDnsFuture);
  }

  public void removeLocalDnsFuture(String host) {
    localDnsFutures.remove(host);
  }

  public boolean hasLocalDnsFuture(String host) {
    return localDnsFutures.containsKey(host);
  }

  public Future<Void> getLocalDnsFuture(String host) {
    if (localDnsFutures.containsKey(host)) {
      return localDnsFutures.get(host);
    }
    return null;
  }

  /**
   * Synchronized so two first-time adds for one host cannot each create a set and lose a job; the
   * remove methods below take the same lock.
   */
  public synchronized void addHttpDnsJob(String host, DnsJob job) {
    if (httpDnsJobs.containsKey(host)) {
      httpDnsJobs.get(host).add(job);
    } else {
      ConcurrentSkipListSet<DnsJob> jobs = new ConcurrentSkipListSet<>();
      jobs.add(job);
      httpDnsJobs.put(host, jobs);
    }
  }

  public ConcurrentSkipListSet<DnsJob> getHttpDnsJobs(String host) {
    return httpDnsJobs.get(host);
  }

  public boolean hasHttpDnsJobs(String host) {
    return httpDnsJobs.containsKey(host);
  }

  /**
   * The key check comes first so that get never returns null for an unknown host.
   */
  public boolean containsHttpDnsJob(DnsJob job) {
    return httpDnsJobs.containsKey(job.host) && httpDnsJobs.get(job.host).contains(job);
  }

  /**
   * Removing the last job deletes the host key, so hasHttpDnsJobs then returns false.
   */
  public synchronized void removeHttpDnsJob(DnsJob job) {
    String host = job.host;
    if (httpDnsJobs.containsKey(host)) {
      httpDnsJobs.get(host).remove(job);
      if (httpDnsJobs.get(host).isEmpty()) {
        httpDnsJobs.remove(host);
      }
    }
  }

  /**
   * Mirror of addHttpDnsJob for the local job map, under the same instance lock.
   */
  public synchronized void addLocalDnsJob(String host, DnsJob job) {
    if (localDnsJobs.containsKey(host)) {
      localDnsJobs.get(host).add(job);
    } else {
      ConcurrentSkipListSet<DnsJob> jobs = new ConcurrentSkipListSet<>();
      jobs.add(job);
      localDnsJobs.put(host, jobs);
    }
  }

  public ConcurrentSkipListSet<DnsJob> getLocalDnsJobs(String host) {
    return localDnsJobs.get(host);
  }

  public boolean hasLocalDnsJobs(String host) {
    return localDnsJobs.containsKey(host);
  }

  public boolean containsLocalDnsJob(DnsJob job) {
    return localDnsJobs.containsKey(job.host) && localDnsJobs.get(job.host).contains(job);
  }

  public synchronized void removeLocalDnsJob(DnsJob job) {
    String host = job.host;
    if (localDnsJobs.containsKey(host)) {
      localDnsJobs.get(host).remove(job);
      if (localDnsJobs.get(host).isEmpty()) {
        localDnsJobs.remove(host);
      }
    }
  }

  /**
   * Example: after nine distinct hosts the call just returns; the tenth makes a list of all ten
   * and passes it to preloadHosts. The set is not cleared here, so each later call with ten or
   * more hosts passes the whole set again. A duplicate host leaves the size unchanged.
   */
  public void addStaleHost(String host) {
    staleHosts.add(host);

    if (staleHosts.size() < staleBatchSize) {
      return;
    }

    List<String> hostsList = new ArrayList<>();
    hostsList.addAll(staleHosts);
    HttpDnsManager.getInstance().preloadHosts(hostsList);
  }

  /**
   * Removing a host that is absent does nothing.
   */
  public void removeStaleHost(String host) {
    if (staleHosts.contains(host)) {
      staleHosts.remove(host);
    }
  }

  void incrementRequestCount() {
    requestCount.getAndIncrement();
  }

  /**
   * Example: the first failure makes the count 1 and returns; the second makes it 2 and schedules
   * a message after 180000 ms. Each further failure schedules another message until
   * resetFailureCount sets the count back to 0.
   */
  void incrementFailureCount() {
    failureCount.getAndIncrement();
    if (failureCount.get() < 2) {
      return;
    }
    Message msg = Message.obtain();
    msg.what = RECHECK_MESSAGE_WHAT;
    msg.obj = this;
    mHandler.sendMessageDelayed(msg, recheckDelayMillis);
  }

  void resetFailureCount() {
    failureCount.set(0);
  }

}
