/*
 * Keeps plugins awaiting dex2oat in DexOptPreferences, keyed by plugin name with an Integer
 * version, and clears them in the background. scheduleDexOpt checks OS support and a precondition,
 * then on a pool thread waits the configured delay before runPendingDexOpt. That method asks a
 * per-OS DexOptCallback about each entry and removes only approved entries, so the rest stay for a
 * later run.
 */
package jaldalix.common.host;

import android.os.SystemClock;

import com.volcengine.zeus.GlobalParam;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.log.ZeusLogger;

import java.util.Map;

// 管理待dex2oat的插件
public final class DexOptManager {

    // 延迟dex2oat
    public static void scheduleDexOpt() {
        if (OsVersionChecker.supportsLMDexOpt() || OsVersionChecker.supportsSDexOpt()
            || OsVersionChecker.supportsBasicDexOpt()) {
            if (!DexOptPrecondition.isSatisfied(Zeus.getAppApplication())) {
                return;
            }

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(GlobalParam.getInstance().getDexOptDelayTime());
                    runPendingDexOpt();
                }
            });
        }
    }

    public interface DexOptCallback {
        boolean shouldOptimize(String pluginName, int version);
    }

    /**
     * Synchronized on the class, so a scheduled run and a direct call cannot edit the list at
     * once.
     */
    public static synchronized void runPendingDexOpt() {
        Map<String, ?> allPluginList = DexOptPreferences.get(Zeus.getAppApplication()).getAll();
        if (allPluginList.size() > 0) {
            for (Map.Entry<String, ?> entry : allPluginList.entrySet()) {
                DexOptCallback callback;
                // Checks go S, then L/M, then basic, and the first match wins; if none match,
                // every entry is approved and removed.
                if (OsVersionChecker.supportsSDexOpt()) {
                    callback = new AndroidSDexOpt();
                } else if (OsVersionChecker.supportsLMDexOpt()) {
                    callback = new AndroidLMDexOpt();
                } else if (OsVersionChecker.supportsBasicDexOpt()) {
                    callback = new BasicDexOpt();
                } else {
                    callback = new AlwaysOptimizeCallback();
                }

                // Stored values must be Integer versions for this cast to hold.
                boolean shouldOptimize = callback.shouldOptimize(entry.getKey(), (Integer) entry.getValue());

                if (shouldOptimize) {
                    // 已dex2oat的待优化插件移除出list
                    DexOptPreferences.get(Zeus.getAppApplication()).edit().remove(entry.getKey()).apply();

                    ZeusLogger.i("Zeus/load_zeus", "fullDex2oat:" + entry.getKey());
                }
            }
        }
    }

}
