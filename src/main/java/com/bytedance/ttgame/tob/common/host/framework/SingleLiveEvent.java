/*
 * LiveData that delivers each set value as a one-shot event. setValue raises mPending, and each
 * registered observer is wrapped so it forwards a value only if it can switch that flag from true
 * to false. As a result each value reaches at most one observer. An observer that starts observing
 * after the value was consumed does not receive it again.
 */
package com.bytedance.ttgame.tob.common.host.framework;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by setValue and cleared by the first wrapper that sees it; shared by every wrapper this
     * instance creates.
     */
    public final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        if (PatchProxy.proxy(new Object[]{owner, observer}, this, changeQuickRedirect, false,
                "8625b5c56d76ef59fe833bd63d9969eb") != null) {
            return;
        }

        // Registering is still allowed, but with several observers only the first wrapper to clear
        // mPending forwards each value.
        if (hasActiveObservers()) {
            ALogger.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer<T>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onChanged(T t) {
                if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false,
                        "b030d994b7b163b94f9565523c75a86b") != null) {
                    return;
                }
                // compareAndSet makes the check and the reset one atomic step, so two wrappers can
                // never both forward the same value.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false,
                "8be265898b166cd4e47467293d915a55") != null) {
            return;
        }
        // Raised before super.setValue because LiveData dispatches to active observers inside that
        // call; raised afterwards, the wrappers would find it false and drop the value.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    public void call() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "6f0485b06ae4f50a8543b4a58584c50d") != null) {
            return;
        }
        // Emits a null value, which still counts as one pending event.
        setValue(null);
    }

}
