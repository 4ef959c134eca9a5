/*
 * Clears hotfix patches through PatchManager when startups look like a crash loop, and it checks
 * this in two ways. rescueIfInitTooFrequently records each call time in a per-process
 * SharedPreferences file. It clears patches when crashCountThreshold calls fall within
 * timeSectionMs, except in the message process. rescueIfCannotFetchRemote works in the main
 * process only and reads flags that notifyPatchApplied and notifyRemoteFetched left during the
 * previous launch. It clears patches on the second launch in a row where a patch was applied but
 * remote config was never fetched. A process-wide singleton holds prefs and the in-memory
 * crashTimes list.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 奔溃优化
 */

public class CrashRescuer {
    private static final String CRASH_TIME_KEY = "crash_time";
    private static final String CRASH_ALARM_KEY = "crash_alarm";
    private static final String TIME_SEPARATOR = ";";
    /**
     * Saved times older than this are dropped when the constructor reloads them, so older history
     * never counts.
     */
    private static final long HOUR = 1000 * 60 * 60;
    private static final int MAX_COUNT = 2;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CrashRescuer instance;

    private Context mContext = null;
    private SharedPreferences prefs;
    private List<Long> crashTimes;
    private boolean mIsMainProcess = false;

    /**
     * 单例模式
     */
    public static CrashRescuer getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashRescuer.class) {
                if (instance == null) {
                    instance = new CrashRescuer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the times saved by earlier runs of the same process. With a null context it logs and
     * returns, leaving mContext, prefs and crashTimes unset.
     */
    public CrashRescuer(Context context) {
        if (context == null) {
            Log.e("Frankie", "FrankieCrashRescuer constructor, context is null");
            return;
        }
        mContext = context;
        // 初始化当前进程状态
        String currentProcessName = ProcessUtils.getCurProcessName(context);
        // Main process means the process name equals the package name; the notify methods and
        // rescueIfCannotFetchRemote do nothing in any other process.
        mIsMainProcess = currentProcessName != null && currentProcessName.equals(context.getPackageName());
        Log.d("Frankie", "FrankieCrashRescuer constructor processName:" + currentProcessName + ", mIsMainProcess:" + mIsMainProcess);
        String md5 = FileHashUtils.md5Hex(currentProcessName);
        // The name is crash_alarm_ plus the md5 of the process name, so each process keeps its own
        // history.
        String sharedPreferencesName = CRASH_ALARM_KEY + "_" + md5;
        prefs = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        String savedTimes = prefs.getString(CRASH_TIME_KEY, "");
        crashTimes = new ArrayList<>();
        if (savedTimes != null) {
            // Times are stored as millisecond timestamps joined by semicolons. Empty or unparsable
            // pieces are skipped, and only times under an hour old are kept. For example, with now
            // at 10,000,000 a saved 5,000,000 is 5,000,000 ms back, which is more than HOUR
            // (3,600,000), so it is dropped.
            String[] array = savedTimes.split(TIME_SEPARATOR);
            long now = System.currentTimeMillis();
            for (String s : array) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        long time = Long.parseLong(s);
                        if (now - time < HOUR) {
                            crashTimes.add(time);
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    private static final long DEFAULT_TIME_SECTION = 1000 * 15;
    /**
     * The window in ms defaults to 15000, and the count of calls needed inside it defaults to 2.
     * Both fields are public and read on every call.
     */
    public long timeSectionMs = DEFAULT_TIME_SECTION;
    private static final int DEFAULT_CRASH_COUNT = 2;
    public int crashCountThreshold = DEFAULT_CRASH_COUNT;

    /**
     * 如果在时间窗口内（默认15秒）执行到这里两次，就清除补丁，消息进程除外
     */
    public void rescueIfInitTooFrequently() {
        long now = System.currentTimeMillis();
        long timeSection = now - timeSectionMs;
        // 统计crash次数
        int crashCount = 0;
        crashTimes.add(now);
        Log.d("Frankie", "rescueIfInitTooFrequently: now=" + now + ", timeSectionAgo=" + timeSection);
        for (long time : crashTimes) {
            Log.d("Frankie", "crash time: " + time);
            if (time >= timeSection) {
                crashCount++;
            }
        }
        Log.d("Frankie", "crashCount: " + crashCount);
        if (crashCount >= crashCountThreshold && !MessageProcessChecker.isMessageProcess(mContext)) {
            Log.e("Frankie", "crashCount >= " + crashCountThreshold + ", clearPatchForCrash");
            PatchManager.getInstance(mContext).clearCrashedPatches();
            // Emptying the list makes the next call count from one again instead of clearing again
            // at once.
            crashTimes.clear();
        }
        saveCrashTimes();
    }

    /**
     * Writes at most the newest crashCountThreshold times; with three times and the default
     * threshold only the last two are kept. An empty list writes an empty string. crashTimes is
     * replaced by a subList view of the old list.
     */
    private void saveCrashTimes() {
        String crashTimesStr = "";
        if (crashTimes != null && !crashTimes.isEmpty()) {
            int count = crashTimes.size();
            if (count > crashCountThreshold) {
                crashTimes = crashTimes.subList(count - crashCountThreshold, count);
            }
            StringBuilder sb = new StringBuilder();
            int size = crashTimes.size();
            for (int i = 0; i < size; i++) {
                if (crashTimes.get(i) != null) {
                    if (i != 0) {
                        sb.append(TIME_SEPARATOR);
                    }
                    sb.append(crashTimes.get(i).toString());
                }
            }
            crashTimesStr = sb.toString();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CRASH_TIME_KEY, crashTimesStr);
        editor.apply();
    }

    private static final String PATCH_APPLIED_KEY = "patch_applied_before_remote_fetched";
    private static final String REMOTE_FETCHED_KEY = "remote_fetched";
    private static final String CRASH_BEFORE_FETCH_COUNT_KEY = "crash_before_remote_fetched_count";
    private static final int DEFAULT_CRASH_COUNT_BEFORE_FETCH = 2;
    private boolean patchNotified = false;
    private boolean remoteFetched = false;

    /**
     * Marks for the next launch that a patch was applied before remote config arrived. It runs at
     * most once per instance and does nothing after notifyRemoteFetched. commit writes
     * synchronously, unlike the apply calls elsewhere.
     */
    public void notifyPatchApplied() {
        if (mIsMainProcess && !remoteFetched && !patchNotified) {
            Log.d("Frankie", "notifyPatchApplied");
            patchNotified = true;
            try {
                prefs.edit().putBoolean(PATCH_APPLIED_KEY, true).commit();
            } catch (Throwable throwable) {
                Log.e("Frankie", "notifyPatchApplied", throwable);
            }
        }
    }

    /**
     * Records the fetch in the field as well, so later notifyPatchApplied calls in this process do
     * nothing.
     */
    public void notifyRemoteFetched() {
        if (mIsMainProcess && !remoteFetched) {
            Log.d("Frankie", "notifyRemoteFetched");
            remoteFetched = true;
            try {
                prefs.edit().putBoolean(REMOTE_FETCHED_KEY, true).apply();
            } catch (Throwable throwable) {
                Log.e("Frankie", "notifyRemoteFetched", throwable);
            }
        }
    }

    /**
     * Must run before this launch's notify calls, because it reads the previous launch's flags and
     * then resets both to false. If a patch was applied without a fetch last launch, the count
     * goes from 0 to 1. The same pattern next launch reaches 2, so patches are cleared, the count
     * returns to 0 and the event is reported. Any other launch resets the count to 0.
     */
    public void rescueIfCannotFetchRemote() {
        if (!mIsMainProcess) {
            return;
        }
        // 如果上次启动加载过补丁，但还没成功请求过远程配置，又发生crash
        // 第二个次crash后清掉补丁。
        boolean patchApplied = prefs.getBoolean(PATCH_APPLIED_KEY, false);
        // This local shadows the field and holds the value persisted by the previous launch.
        boolean remoteFetched = prefs.getBoolean(REMOTE_FETCHED_KEY, false);
        int crashBeforeFetchCount = prefs.getInt(CRASH_BEFORE_FETCH_COUNT_KEY, 0);

        if (patchApplied && !remoteFetched) {
            crashBeforeFetchCount++;
            Log.e("Frankie", "rescueIfCannotFetchRemote, crashBeforeRemoteFetchedCount:" + crashBeforeFetchCount);
            if (crashBeforeFetchCount >= DEFAULT_CRASH_COUNT_BEFORE_FETCH) {
                PatchManager.getInstance(mContext).clearCrashedPatches();
                prefs.edit().putInt(CRASH_BEFORE_FETCH_COUNT_KEY, 0).apply();
                PatchReporter.reportHotfixException("FrankieCrashRescuer.rescueIfCannotFetchRemote", "crashBeforeRemoteFetchedCount reach 2");
            } else {
                prefs.edit().putInt(CRASH_BEFORE_FETCH_COUNT_KEY, crashBeforeFetchCount).apply();
            }
        } else {
            prefs.edit().putInt(CRASH_BEFORE_FETCH_COUNT_KEY, 0).apply();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PATCH_APPLIED_KEY, false);
        editor.putBoolean(REMOTE_FETCHED_KEY, false);
        editor.apply();
    }
}
