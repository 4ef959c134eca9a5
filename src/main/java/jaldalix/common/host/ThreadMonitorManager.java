/*
 * Collects timing and size statistics for registered thread pools and watched HandlerThreads, and
 * hands them as JSON to a pluggable reporter. Pools enter poolInfos through registerPool or
 * addPoolInfo. The hooks recordTaskStart and recordTaskEnd run on the worker thread around each
 * task and add run counts and wall and CPU time per worker thread name. HandlerThreads are timed
 * by a Printer installed on their Looper, which adds each message's durations into
 * handlerThreadInfos. The report methods read this shared state, build one JSON object per pool,
 * thread or event, and pass each to reporter under the event "thread_monitor". Each method with a
 * body first lets PatchProxy.proxy handle the call, and returns early when it does.
 */
package jaldalix.common.host;

import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread monitor
 * 1. Thread pools: task count and time, thread count
 * 2. HandlerThreads: task time
 */
@SuppressWarnings("unused")
public class ThreadMonitorManager {
    private static final String TAG = "ThreadMonitorManager";

    /**
     * Patch redirect handed to every PatchProxy.proxy call in this class; when proxy returns a
     * non-null result, the calling method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Matched with startsWith against the lines a Looper logs before and after each message, so
     * the text after the prefix does not matter.
     */
    private static final String DISPATCH_START_PREFIX = ">>>>> Dispatching";
    private static final String DISPATCH_END_PREFIX = "<<<<< Finished";

    private static final int UNUSED_FLAG = 1;

    /**
     * Receiver for every JSON object built here; while it is null, reports are still built (and
     * logged when sDebug is set) but then dropped in report.
     */
    public static MonitorReporter reporter;

    private static List<ThreadPoolExecutor> threadPools = new ArrayList<>();
    /**
     * Remembers which HandlerThreads already have a logging Printer, so watching the same thread
     * twice does not replace the Printer.
     */
    private static List<HandlerThread> handlerThreads = new ArrayList<>();

    /**
     * Keyed by thread name, so two watched HandlerThreads with the same name add into one shared
     * record.
     */
    public static Map<String, TaskRecord> handlerThreadInfos = new ConcurrentHashMap<>();
    /**
     * Keyed by the executor itself, so the hooks and report methods find a pool's wrapper from the
     * executor they are given.
     */
    private static Map<ThreadPoolExecutor, ThreadPoolWrapper> poolInfos = new ConcurrentHashMap<>();

    /**
     * When true, each report is also written to the Android log under TAG.
     */
    public static boolean sDebug = false;
    /**
     * Checked at entry by the registration, recording and reporting methods; clearing it stops new
     * data but keeps what was already collected.
     */
    public static boolean enabled = true;

    public interface MonitorReporter {

        /**
         * when monitor report
         *
         * @param event eventId
         * @param json  report data
         */
        void onReport(String event, JSONObject json);
    }

    public static void registerPool(ThreadPoolExecutor poolExecutor, String name, ThreadPoolType poolType) {
        if (PatchProxy.proxy(new Object[]{poolExecutor, name, poolType}, null, changeQuickRedirect, true,
                "0786939adb2a06489e4113a47508d700") != null) {
            return;
        }
        if (!enabled) return;
        // The wrapper carries the name and type that later show up as poolName/name and poolType
        // in every report for this pool.
        addPoolInfo(new ThreadPoolWrapper(poolExecutor, name, poolType));
    }

    public static void addPoolInfo(ThreadPoolWrapper info) {
        if (PatchProxy.proxy(new Object[]{info}, null, changeQuickRedirect, true, "82233bf970dda678aac60c8ce768f97c")
                != null) {
            return;
        }
        if (!enabled) return;
        // Only the first wrapper for an executor is kept; a second registration of the same
        // executor is ignored, so its name and counters stay as first set.
        if (!poolInfos.containsKey(info.executor)) {
            poolInfos.put(info.executor, info);
        }
    }

    public static void removePool(ThreadPoolExecutor poolExecutor) {
        if (PatchProxy.proxy(new Object[]{poolExecutor}, null, changeQuickRedirect, true,
                "3e738aad8829ffcad766faf306c6ba47") != null) {
            return;
        }
        // Does not check enabled, so a pool can still be dropped after monitoring is turned off;
        // its collected thread timings go with it.
        poolInfos.remove(poolExecutor);
    }

    public static void watchHandlerThread(final HandlerThread handlerThread) {
        if (PatchProxy.proxy(new Object[]{handlerThread}, null, changeQuickRedirect, true,
                "fe33751156562933edb9605d00473e0b") != null) {
            return;
        }
        if (!enabled) return;
        // The thread must already be started, because getLooper returns null for a thread that is
        // not alive.
        if (!handlerThreads.contains(handlerThread)) {
            handlerThreads.add(handlerThread);
            // Looper calls this Printer on the HandlerThread itself, once before and once after
            // each message, so the start fields are always written before the matching finish on
            // the same thread.
            handlerThread.getLooper().setMessageLogging(new Printer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // CPU and wall-clock readings taken at dispatch, kept until the matching finish
                // line.
                long dispatchCpuStart;
                long dispatchWallStart;

                long finishCpuTime;
                long finishWallTime;

                @Override
                public void println(String x) {
                    if (PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false,
                            "63b56db708ea05189ebe46bcfac59310") != null) {
                        return;
                    }
                    // Lines with neither prefix are ignored.
                    if (x.startsWith(DISPATCH_START_PREFIX)) {
                        dispatchCpuStart = SystemClock.currentThreadTimeMillis();
                        dispatchWallStart = SystemClock.elapsedRealtime();
                    } else if (x.startsWith(DISPATCH_END_PREFIX)) {
                        finishCpuTime = SystemClock.currentThreadTimeMillis();
                        finishWallTime = SystemClock.elapsedRealtime();
                        String name = handlerThread.getName();
                        TaskRecord handlerThreadInfo = handlerThreadInfos.get(name);
                        if (handlerThreadInfo == null) {
                            handlerThreadInfo = new TaskRecord(name);
                            handlerThreadInfos.put(name, handlerThreadInfo);
                        }
                        // One more message handled. Example: dispatch at CPU 100 ms, wall 1000 ms,
                        // finish at CPU 104, wall 1010 adds 4 to submitTime (thread CPU time) and
                        // 10 to startTime (wall time).
                        handlerThreadInfo.poolIndex++;
                        handlerThreadInfo.submitTime += (finishCpuTime - dispatchCpuStart);
                        handlerThreadInfo.startTime += (finishWallTime - dispatchWallStart);
                    }
                }
            });
        }
    }


    public static void onThreadRun(Thread thread, Runnable runnable) {
    }

    public static void beforeTask(Runnable r) {
    }

    public static void afterTask(Runnable r) {
    }

    public static void onTaskDrop(Runnable r) {
    }

    public static void recordTaskStart(ExecutorService service, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{service, runnable}, null, changeQuickRedirect, true,
                "cb6fd65333e3e35a393efde0500f7224") != null) {
            return;
        }
        if (!enabled) return;
        // Executors that were never registered are skipped, so tasks on unmonitored pools cost
        // only this lookup.
        ThreadPoolWrapper threadPoolInfo = poolInfos.get(service);
        if (threadPoolInfo != null) {
            // Per-thread stats are keyed by the worker's name, so a pool that reuses names for new
            // threads merges them into one entry.
            String name = Thread.currentThread().getName();
            TaskTiming threadTaskInfo = threadPoolInfo.threads.get(name);
            if (threadTaskInfo == null) {
                threadTaskInfo = new TaskTiming();
                threadTaskInfo.threadName = name;
                threadPoolInfo.threads.put(name, threadTaskInfo);
            }
            // createTime holds the wall-clock start and startTime the thread CPU start;
            // recordTaskEnd subtracts these, so it must be called on the same thread after this
            // method.
            threadTaskInfo.createTime = SystemClock.elapsedRealtime();
            threadTaskInfo.startTime = SystemClock.currentThreadTimeMillis();
        }
    }

    public static void recordTaskEnd(ExecutorService service, Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{service, runnable}, null, changeQuickRedirect, true,
                "e658e6af30d57b7c567f8b16091cfb8e") != null) {
            return;
        }
        if (!enabled) return;
        ThreadPoolWrapper threadPoolInfo = poolInfos.get(service);
        if (threadPoolInfo != null) {
            String name = Thread.currentThread().getName();
            TaskTiming threadTaskInfo = threadPoolInfo.threads.get(name);
            if (threadTaskInfo == null) {
                threadTaskInfo = new TaskTiming();
                threadPoolInfo.threads.put(name, threadTaskInfo);
            }
            // priority counts completed runs, endTime adds wall time and waitTime adds CPU time.
            // Example: createTime 5000 and an end at 5030 add 30 to endTime.
            threadTaskInfo.priority++;
            threadTaskInfo.endTime += SystemClock.elapsedRealtime() - threadTaskInfo.createTime;
            threadTaskInfo.waitTime += SystemClock.currentThreadTimeMillis() - threadTaskInfo.startTime;
        }
    }

    public static void reportTaskReject(Runnable runnable, ThreadPoolExecutor executor, String stack) {
        if (PatchProxy.proxy(new Object[]{runnable, executor, stack}, null, changeQuickRedirect, true,
                "2d0316ede4591c7b6f6ccf445ab4adde") != null) {
            return;
        }
        if (!enabled) return;
        ThreadPoolWrapper threadPoolInfo = poolInfos.get(executor);
        if (threadPoolInfo != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("service", "task_reject");
                object.put("service_name", "task_reject");
                object.put("poolName", threadPoolInfo.name);
                // The runnable's class name identifies the task, so lambdas or anonymous classes
                // show their generated class names.
                object.put("taskName", runnable.getClass().getName());
                object.put("poolType", threadPoolInfo.poolType.name());
                object.put("poolSize", threadPoolInfo.getPoolSize());
                object.put("taskStack", stack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            report(object);
            if (sDebug) {
                Log.i(TAG, "Reject::" + object.toString());
            }
        }
    }

    public static void reportTaskWaitTimeout(long timeOutTime, Runnable runnable, ThreadPoolExecutor executor) {
        if (PatchProxy.proxy(new Object[]{new Long(timeOutTime), runnable, executor}, null, changeQuickRedirect, true,
                "e3c2a713283a0f6d8579d950dbfb51ee") != null) {
            return;
        }
        if (!enabled) return;
        // Queue length is read when the timeout is reported, not when the task was queued.
        int queueSize = executor.getQueue().size();
        ThreadPoolWrapper threadPoolInfo = poolInfos.get(executor);
        if (threadPoolInfo != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("service", "task_wait_time_out");
                object.put("service_name", "task_wait_time_out");
                object.put("queueSize", queueSize);
                // The timeout passed in is reported as duration; no timing is measured here.
                object.put("duration", timeOutTime);
                object.put("poolName", threadPoolInfo.name);
                object.put("taskName", runnable.getClass().getName());
                object.put("poolType", threadPoolInfo.poolType.name());
                object.put("poolSize", threadPoolInfo.getPoolSize());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            report(object);
            if (sDebug) {
                Log.i(TAG, "WaitTimeOut::" + object.toString());
            }
        }
    }


    public static void reportTaskExecuteTimeout(long timeOutTime, Runnable runnable, ThreadPoolExecutor executor) {
        if (PatchProxy.proxy(new Object[]{new Long(timeOutTime), runnable, executor}, null, changeQuickRedirect, true,
                "92ec4cedcad49003aec8584c1625193e") != null) {
            return;
        }
        if (!enabled) return;
        // Same payload as the wait timeout, differing only in the service value, so receivers tell
        // the two apart by that field.
        int queueSize = executor.getQueue().size();
        ThreadPoolWrapper threadPoolInfo = poolInfos.get(executor);
        if (threadPoolInfo != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("service", "task_execute_time_out");
                object.put("service_name", "task_execute_time_out");
                object.put("queueSize", queueSize);
                object.put("duration", timeOutTime);
                object.put("poolName", threadPoolInfo.name);
                object.put("taskName", runnable.getClass().getName());
                object.put("poolType", threadPoolInfo.poolType.name());
                object.put("poolSize", threadPoolInfo.getPoolSize());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            report(object);
            if (sDebug) {
                Log.i(TAG, "ExecuteTimeOut::" + object.toString());
            }
        }
    }


    /**
     * Reports info for every registered thread pool, then a summary
     */
    public static void reportThreadPoolInfo(String ppeName) {
        if (PatchProxy.proxy(new Object[]{ppeName}, null, changeQuickRedirect, true,
                "27fb1e4756f5d600b374a07ba04d67ec") != null) {
            return;
        }
        // Produces one event per registered pool, then one summary event; with no pools registered
        // only the summary is sent, with zero totals.
        if (!enabled) return;

        int allPoolAliveCount = 0;
        int allPoolThreadCount = 0;

        // Iterates over a copy of the values so pools registered or removed during reporting do
        // not affect this pass.
        ArrayList<ThreadPoolWrapper> threadPoolInfos = new ArrayList<ThreadPoolWrapper>(poolInfos.values());

        for (ThreadPoolWrapper info : threadPoolInfos) {

            long poolTotalTime = 0;
            long poolTotalCpuTime = 0;
            long poolTotalRunCount = 0;

            int aliveCount = info.getActiveCount();
            int poolSize = info.getPoolSize();

            // Summed across pools for the summary sent after the loop.
            allPoolAliveCount += aliveCount;
            allPoolThreadCount += poolSize;

            JSONObject object = new JSONObject();
            try {
                object.put("service", ppeName + "_pool");
                object.put("service_name", ppeName + "_pool");
                object.put("completeTaskCount", info.getCompletedTaskCount());
                object.put("taskCount", info.getTaskCount());
                object.put("corePoolSize", info.getCorePoolSize());
                object.put("largestPoolSize", info.getLargestPoolSize());
                object.put("queueSize", info.getQueueSize());
                object.put("name", info.name);
                object.put("poolType", info.poolType.name());
                object.put("poolSize", poolSize);
                object.put("aliveCount", aliveCount);


                JSONArray taskInfoJsonArray = new JSONArray();
                JSONObject perInfo;
                // Per-thread entries are summed into the pool totals. Example: threads with 3
                // runs/30 ms wall and 2 runs/20 ms wall give poolTotalRunCount 5 and poolTotalTime
                // 50.
                for (TaskTiming taskInfo : info.threads.values()) {
                    perInfo = new JSONObject();

                    poolTotalTime += taskInfo.endTime;
                    poolTotalCpuTime += taskInfo.waitTime;
                    poolTotalRunCount += taskInfo.priority;

                    perInfo.put("threadName", taskInfo.threadName);
                    perInfo.put("runCount", taskInfo.priority);
                    perInfo.put("threadTotalWallTime", taskInfo.endTime);
                    perInfo.put("threadTotalCpuTime", taskInfo.waitTime);

                    taskInfoJsonArray.put(perInfo);
                }

                object.put("poolTotalTime", poolTotalTime);
                object.put("poolTotalCpuTime", poolTotalCpuTime);
                object.put("poolTotalRunCount", poolTotalRunCount);

                object.put("taskInfo", taskInfoJsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            report(object);
            if (sDebug) {
                Log.i(TAG, "ThreadPoolInfo::" + object.toString());
            }

        }

        JSONObject summaryInfo = new JSONObject();
        try {
            summaryInfo.put("service", ppeName + "_pool_summary");
            summaryInfo.put("service_name", ppeName + "_pool_summary");
            summaryInfo.put("allPoolAliveCount", allPoolAliveCount);
            summaryInfo.put("allPoolThreadCount", allPoolThreadCount);
            // -1 here means the thread group could not be read.
            summaryInfo.put("allAppThreadCount", getAppThreadCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(summaryInfo);
        if (sDebug) {
            Log.i(TAG, "ThreadPoolInfoSummary::" + summaryInfo.toString());
        }
    }

    public static void reportHandlerThreadInfo(String ppeName) {
        if (PatchProxy.proxy(new Object[]{ppeName}, null, changeQuickRedirect, true,
                "292c844cc9a4443693d096c98266deeb") != null) {
            return;
        }
        if (!enabled) return;
        // Reports the running totals; nothing is reset, so each call repeats counts from earlier
        // calls plus new ones.
        ArrayList<TaskRecord> infos = new ArrayList<TaskRecord>(handlerThreadInfos.values());
        for (TaskRecord info : infos) {
            JSONObject object = new JSONObject();
            try {
                object.put("service", ppeName + "_handler_thread");
                object.put("service_name", ppeName + "_handler_thread");
                object.put("name", info.name);
                // poolIndex holds the message count, startTime the summed wall time and submitTime
                // the summed CPU time, as filled in by the Printer.
                object.put("runCount", info.poolIndex);
                object.put("wallTime", info.startTime);
                object.put("threadTime", info.submitTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            report(object);
            if (sDebug) {
                Log.i(TAG, "HandlerThreadInfo::" + object.toString());
            }
        }
    }

    public static int getAppThreadCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "ee4755a60f912935fa650bddbaaa604d");
        if (result != null) {
            // A patch result replaces the count and is cast to Integer.
            return (Integer) result.result;
        }
        try {
            // Reads ThreadGroup's static field systemThreadGroup by reflection and returns its
            // activeCount, which is an estimate over the group and its subgroups.
            Field field = ThreadGroup.class.getDeclaredField("systemThreadGroup");
            field.setAccessible(true);
            ThreadGroup group = (ThreadGroup) field.get(null);
            return group.activeCount();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when the field is missing or cannot be read.
        return -1;
    }

    private static void report(JSONObject object) {
        if (PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true,
                "a5fdb07c35ed600c668d2d6a8eb6916e") != null) {
            return;
        }
        // Reads the static into a local once, so the null check and the call use the same reporter
        // even if it is reassigned meanwhile.
        MonitorReporter reporter = ThreadMonitorManager.reporter;
        if (reporter != null) {
            reporter.onReport("thread_monitor", object);
        }
    }

}
