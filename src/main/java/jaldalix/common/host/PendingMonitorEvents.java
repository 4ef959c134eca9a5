/*
 * Holds service, common-log and API monitor entries in three separate bounded queues until a
 * monitor is available, then replays them into it once. Each add method ignores null and, past its
 * limit, drops the oldest entry before appending. flush posts one task to AsyncEventManager that
 * drains service entries, then common logs, then API entries, forwarding each to the SDKMonitor.
 * Later flush calls do nothing, so entries added after the drain stay queued.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.bytedance.framwork.core.apm.SDKMonitor;

import java.util.LinkedList;

/**
 * 监控事件队列缓存。
 * 先缓存事件，之后一次性批量投递到 SDKMonitor。
 */
public class PendingMonitorEvents {

    private final LinkedList<ServiceMonitorEntry> serviceEvents = new LinkedList<>();
    private final LinkedList<CommonLogEntry> commonLogs = new LinkedList<>();
    private final LinkedList<ApiMonitorEntry> apiEvents = new LinkedList<>();

    private int maxQueueSize = 200;
    private boolean started = false;

    public void addServiceEvent(ServiceMonitorEntry entry) {
        if (entry == null) return;
        synchronized (serviceEvents) {
            // With the > test a queue holds at most 201 entries: at 200 the new entry is simply
            // added, and at 201 the oldest is polled first.
            if (serviceEvents.size() > maxQueueSize)
                serviceEvents.poll();
            serviceEvents.add(entry);
        }
    }

    public void addCommonLog(CommonLogEntry entry) {
        if (entry == null) return;
        synchronized (commonLogs) {
            if (commonLogs.size() > maxQueueSize)
                commonLogs.poll();
            commonLogs.add(entry);
        }
    }

    public void addApiEvent(ApiMonitorEntry entry) {
        if (entry == null) return;
        synchronized (apiEvents) {
            if (apiEvents.size() > maxQueueSize)
                apiEvents.poll();
            apiEvents.add(entry);
        }
    }

    /**
     * 将所有缓存事件投递到实际的 SDKMonitor，仅首次调用生效。
     */
    public void flush(final SDKMonitor monitor) {
        if (started) return;
        // The flag is set before the task runs, so a second call returns even while the first
        // replay is still waiting; nothing resets it.
        started = true;
        AsyncEventManager.InstanceHolder.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                // A throwable from any send ends the whole task, so queues it has not yet reached
                // keep their entries.
                try {
                    LinkedList<ServiceMonitorEntry> services;
                    // Taking a copy and clearing under the lock lets adds on other threads
                    // continue while entries are sent to the monitor outside it.
                    synchronized (serviceEvents) {
                        services = new LinkedList<>(serviceEvents);
                        serviceEvents.clear();
                    }
                    for (ServiceMonitorEntry e : services) {
                        sendServiceEvent(monitor, e);
                    }

                    LinkedList<CommonLogEntry> logs;
                    synchronized (commonLogs) {
                        logs = new LinkedList<>(commonLogs);
                        commonLogs.clear();
                    }
                    for (CommonLogEntry e : logs) {
                        sendCommonLog(monitor, e);
                    }

                    LinkedList<ApiMonitorEntry> apis;
                    synchronized (apiEvents) {
                        apis = new LinkedList<>(apiEvents);
                        apiEvents.clear();
                    }
                    for (ApiMonitorEntry e : apis) {
                        sendApiEvent(monitor, e);
                    }
                } catch (Throwable ignore) {
                }
            }
        });
    }

    private void sendServiceEvent(SDKMonitor monitor, ServiceMonitorEntry entry) {
        // Entries with an empty or null service name are skipped instead of being passed to
        // monitorService.
        if (entry == null || TextUtils.isEmpty(entry.serviceName)) return;
        monitor.monitorService(entry.serviceName, entry.status, entry.duration, entry.category, entry.metric, entry.extraLog, entry.sampleType);
    }

    private void sendCommonLog(SDKMonitor monitor, CommonLogEntry entry) {
        if (entry == null) return;
        monitor.monitorCommonLogInternal(entry.logType, entry.logData, entry.extra);
    }

    private void sendApiEvent(SDKMonitor monitor, ApiMonitorEntry entry) {
        if (entry == null || TextUtils.isEmpty(entry.logType)) return;
        // Only api_error and api_all are forwarded, to monitorApiError and monitorSLA with the
        // same arguments; any other log type is dropped without a call.
        if (entry.logType.equals("api_error")) {
            monitor.monitorApiError(entry.duration, entry.sendTime, entry.url, entry.ip, entry.traceCode, entry.status, entry.extra);
        } else if (entry.logType.equals("api_all")) {
            monitor.monitorSLA(entry.duration, entry.sendTime, entry.url, entry.ip, entry.traceCode, entry.status, entry.extra);
        }
    }
}
