/*
 * Watches the device's displays through DisplayManager from a dedicated HandlerThread. A single
 * instance, built on the Application context, runs its setup once from startListening. Setup
 * starts the thread, stores display details in DisplayRecord when more than one display is
 * present, and registers a DisplayChangeListener whose callbacks run on that thread. finalize
 * unregisters the listener and stops the thread.
 */
package app.net.http;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Display;

import com.lorradex.concurrent.ProxyThread;
import com.volcengine.mobsecBiz.matrix.pgla;

public final class DisplayMonitor {
    private static DisplayMonitor instance = null;
    private Context context;
    private DisplayManager displayManager;
    /**
     * Set only by the setup Runnable. finalize checks it for null because setup may never have
     * reached registration.
     */
    private DisplayChangeListener displayListener;
    private boolean started = false;
    /**
     * Created unstarted in the constructor. Only the setup Runnable starts it, and only on API 17
     * and later.
     */
    private final HandlerThread thread;

    @Override
    protected final void finalize() throws Throwable {
        try {
            synchronized (this) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.displayManager != null && this.displayListener != null) {
                        this.displayManager.unregisterDisplayListener(this.displayListener);
                    }
                } catch (Throwable th) {
                }
                try {
                    if (this.thread != null) {
                        // quitSafely, available from API 18, lets already queued messages run
                        // before the looper stops, while quit drops them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            this.thread.quitSafely();
                        } else {
                            this.thread.quit();
                        }
                    }
                } catch (Throwable th2) {
                }
            }
        } finally {
            super.finalize();
        }
    }

    private DisplayMonitor(Context context) {
        this.context = null;
        // Prefers the application context. If that is not an Application, the reflective lookup
        // replaces it, and the original is kept when the lookup returns null.
        this.context = context.getApplicationContext();
        if (!(this.context instanceof Application)) {
            Context findApplication = findApplication();
            if (findApplication != null) {
                this.context = findApplication;
            }
        }
        this.thread = new HandlerThread((String) pgla.a(16777217, 0, 0L, "", new byte[]{}));
    }

    public static DisplayMonitor getInstance(Context context) {
        DisplayMonitor displayMonitor;
        // The whole check runs under the class lock, so concurrent first callers get the same
        // instance. Context arguments on later calls are ignored.
        synchronized (DisplayMonitor.class) {
            if (instance == null) {
                instance = new DisplayMonitor(context);
            }
            displayMonitor = instance;
        }
        return displayMonitor;
    }

    // Looks up the current Application by reflection
    private static Application findApplication() {
        try {
            // Returns null on any failure, including a missing class or method or a result that is
            // not an Application.
            return (Application) Class.forName((String) pgla.a(16777217, 0, 0L, "", new byte[]{})).getMethod((String) pgla.a(16777217, 0, 0L, "", new byte[]{}), new Class[0]).invoke(null, new Object[0]);
        } catch (Throwable th) {
            return null;
        }
    }

    public final synchronized void startListening() {
        if (!this.started) {
            // Set before the work runs, so later calls do not retry a setup that failed or is
            // still pending.
            this.started = true;
            new ProxyThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    try {
                        // Display listeners need API 17. On older releases nothing is registered
                        // and the thread is never started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && DisplayMonitor.this.context != null) {
                            DisplayMonitor.this.thread.start();
                            // Binding the Handler to this thread's looper makes display callbacks
                            // arrive on that thread rather than on the main thread.
                            Handler handler = new Handler(DisplayMonitor.this.thread.getLooper());
                            DisplayMonitor.this.displayManager = (DisplayManager) DisplayMonitor.this.context.getApplicationContext().getSystemService((String) pgla.a(16777217, 0, 0L, "", new byte[0]));
                            if (DisplayMonitor.this.displayManager != null) {
                                Display[] displays = DisplayMonitor.this.displayManager.getDisplays();
                                int length = displays.length;
                                // DisplayRecord is only updated when more than one display exists.
                                // The count is set and the record is marked before the summary and
                                // details, which are stored only when non-empty.
                                if (length > 1) {
                                    DisplayRecord displayRecord = DisplayRecord.getInstance();
                                    displayRecord.getClass();
                                    String summary = DisplayRecord.displaySummary(displays);
                                    String details = DisplayRecord.displayDetails(displays);
                                    displayRecord.setDisplayCount(length);
                                    displayRecord.markUpdated();
                                    if (!TextUtils.isEmpty(summary)) {
                                        displayRecord.setDisplaySummary(summary);
                                    }
                                    if (!TextUtils.isEmpty(details)) {
                                        displayRecord.setDisplayDetails(details);
                                    }
                                }
                                DisplayMonitor.this.displayListener = new DisplayChangeListener(DisplayMonitor.this.displayManager);
                                DisplayMonitor.this.displayManager.registerDisplayListener(DisplayMonitor.this.displayListener, handler);
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
            }, "").start();
        }
    }
}
