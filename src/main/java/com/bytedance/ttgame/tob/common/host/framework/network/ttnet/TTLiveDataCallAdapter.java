/*
 * Turns a Retrofit Call into a LiveData that runs the request when it is first observed and posts
 * one ApiResponse, wrapping either the response or the failure. The factory builds the adapter
 * with the body type, and responseType reports that type so the converter parses the body into it.
 * adapt then hands back the LiveData that adaptCall builds.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.arch.lifecycle.LiveData;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTLiveDataCallAdapter implements CallAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The body type from inside ApiResponse, for example User for LiveData<ApiResponse<User>>.
     */
    private final Type responseType;

    @Override
    public Object adapt(Call call) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, "14693860224c0ddf9b31132a5a119737");
        return proxy != null ? proxy.result : adaptCall(call);
    }

    public TTLiveDataCallAdapter(Type type) {
        this.responseType = type;
    }

    @Override
    public Type responseType() {
        return this.responseType;
    }

    /**
     * Each call gets its own LiveData instance, so the started flag below belongs to one request
     * only.
     */
    public <R> LiveData<ApiResponse<?>> adaptCall(Call<R> call) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, "14693860224c0ddf9b31132a5a119737");
        if (proxy != null) {
            return (LiveData) proxy.result;
        }
        return new LiveData<ApiResponse<?>>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // compareAndSet lets only one activation start the call, even if onActive runs again
            // after observers leave and return. Later observers get the value already posted
            // rather than a new request.
            AtomicBoolean started = new AtomicBoolean(false);

            @Override // LiveData
            public void onActive() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "989198897cff046b98310ab07ea76c68") != null) {
                    return;
                }
                super.onActive();
                // Enqueue the call only once, on the first activation
                if (this.started.compareAndSet(false, true)) {
                    call.enqueue(new Callback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // com.bytedance.retrofit2.Callback
                        public void onResponse(Call call, SsResponse ssResponse) {
                            if (PatchProxy.proxy(new Object[]{call, ssResponse}, this, changeQuickRedirect, false, "3bbe04351c788b720a55d50bb2224a6d") != null) {
                                return;
                            }
                            // postValue may be called from any thread and delivers the value to
                            // observers on the main thread, so it suits this callback whatever
                            // thread it runs on.
                            postValue(new ApiResponse(ssResponse));
                        }

                        @Override // com.bytedance.retrofit2.Callback
                        public void onFailure(Call call, Throwable th) {
                            if (PatchProxy.proxy(new Object[]{call, th}, this, changeQuickRedirect, false, "35e6430a34a5371ac0c1affe887c315f") != null) {
                                return;
                            }
                            // Failures are wrapped as well, so observers receive an ApiResponse in
                            // both outcomes instead of an exception.
                            postValue(new ApiResponse(th));
                        }
                    });
                }
            }
        };
    }
}
