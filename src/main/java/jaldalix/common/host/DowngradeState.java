package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How far the sender has backed off: the level picks a row of LEVELS (window ms, error threshold, rounds per window);
 * the level and when it changed are kept under the prefix so they survive a restart.
 */
public class DowngradeState {
    public static final long[][] LEVELS = {{60_000L, 5, 10}, {120_000L, 5, 5}, {300_000L, 5, 2}, {600_000L, 5, 1}};

    public static final class Storage {
        public final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }

    public final String prefix;
    public final Storage storage;
    public int level;
    public int count;
    public int errors;
    public long windowStart;
    public long downgradeTime;

    public DowngradeState(String prefix, SdkHost host) {
        this.prefix = prefix;
        this.storage = new Storage(host.context.getSharedPreferences("host_event_sender", Context.MODE_PRIVATE));
        this.level = storage.preferences.getInt(KeyBuilder.build(new StringBuilder(), prefix, "downgrade_index"), 0);
        this.downgradeTime = storage.preferences.getLong(KeyBuilder.build(new StringBuilder(), prefix, "downgrade_time"), 0L);
    }

    /** Backed off at all (level above 0). */
    public boolean isActive() {
        return level > 0;
    }
}
