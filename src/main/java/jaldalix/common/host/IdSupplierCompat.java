package jaldalix.common.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads a device id from a vendor's id service: binds the service named by the intent, turns its binder into the
 * service interface and asks it for the id (through the fetcher), then unbinds. Off the main thread it waits up to
 * 3 s for the service; null when the service is missing, slow or fails.
 */
public class IdSupplierCompat<SERVICE> {
    /** How a vendor's binder becomes its service, and how the id is read from that service. */
    public interface IdSupplierFetcher<S, R> {
        Object asInterface(IBinder binder);

        Object queryIdInfo(Object service);
    }

    private static final long TIMEOUT_SECONDS = 3;

    private final Context context;
    private final Intent intent;
    private final IdSupplierFetcher<SERVICE, String> fetcher;

    public IdSupplierCompat(Context context, Intent intent, IdSupplierFetcher<SERVICE, String> fetcher) {
        this.context = context;
        this.intent = intent;
        this.fetcher = fetcher;
    }

    public Object fetch() {
        if (context == null || intent == null || fetcher == null || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final IBinder[] binder = new IBinder[1];
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) || binder[0] == null) {
                return null;
            }
            return fetcher.queryIdInfo(fetcher.asInterface(binder[0]));
        } catch (Throwable t) {
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (Throwable ignored) {
            }
        }
    }
}
