package jaldalix.common.host;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The host's handlers: the main thread's, and one each on a background and a worker thread. */
public final class HandlerHolder {
    public static final Handler defaultHandler = new Handler(Looper.getMainLooper());
    private static Handler backgroundHandler;
    private static Handler workerHandler;

    private HandlerHolder() {
    }

    public static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            backgroundHandler = newThreadHandler("host-background");
        }
        return backgroundHandler;
    }

    public static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            workerHandler = newThreadHandler("host-worker");
        }
        return workerHandler;
    }

    private static Handler newThreadHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
