// Replacement for the retrofit fork (not served; Square's Retrofit does not fit its calls), over OkHttp 3: the outcome of an enqueued call.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
