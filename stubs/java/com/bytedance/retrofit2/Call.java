// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: one call of an API method.
package com.bytedance.retrofit2;

public interface Call<T> extends Cloneable {
    SsResponse<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    Call<T> clone();
}
