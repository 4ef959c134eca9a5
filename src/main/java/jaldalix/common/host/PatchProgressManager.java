/*
 * Keeps a process-wide list of listeners that take float progress values. getInstance builds the
 * single instance lazily with double-checked locking. Listeners start as a shared empty list,
 * which add and remove replace with a copy-on-write list whenever the current list is empty.
 */
package jaldalix.common.host;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PatchProgressManager {
    public List<PatchProgressListener> listeners = Collections.emptyList();
    /**
     * Volatile, so a thread that sees a non-null INSTANCE also sees a fully built object.
     */
    private static volatile PatchProgressManager INSTANCE = null;

    private PatchProgressManager() {
    }

    public static PatchProgressManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PatchProgressManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PatchProgressManager();
                }
            }
        }
        return INSTANCE;
    }

    public void addListener(PatchProgressListener listener) {
        // The initial list is immutable; switch to a mutable one on first use
        if (listeners.isEmpty()) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(PatchProgressListener listener) {
        // Replacing an empty list loses nothing, since it holds no listeners.
        if (listeners.isEmpty()) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.remove(listener);
    }

    public interface PatchProgressListener {
        void onProgress(float progress);
    }
}
