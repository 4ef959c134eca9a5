package jaldalix.common.host;

import android.os.Bundle;

/** Tracks the play session: when it started and when the player was last active. */
public class SessionTracker {
    private long sessionStart;
    private long lastActive;
    private long reported;

    public synchronized void onActive(long now) {
        if (sessionStart == 0) {
            sessionStart = now;
        }
        lastActive = now;
    }

    public synchronized boolean hasSession() {
        return sessionStart != 0;
    }

    /** The session's play time not yet reported, once at least minGapMs has passed since the last report; else null. */
    public synchronized Bundle getBundle(long now, long minGapMs) {
        if (sessionStart == 0 || now - Math.max(reported, sessionStart) < minGapMs) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("session_start", sessionStart);
        bundle.putLong("duration", Math.max(0L, (lastActive > 0 ? lastActive : now) - Math.max(reported, sessionStart)));
        reported = now;
        return bundle;
    }
}
