package jaldalix.optional.applog;

import android.os.Handler;
import android.os.Looper;

/** Runs a check when triggered, on the main thread, each subclass deciding how often (debounced, throttled). */
public abstract class TaskTrigger {
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void trigger();
}
