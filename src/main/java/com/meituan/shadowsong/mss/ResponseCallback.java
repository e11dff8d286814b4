/*
 * Maps Retrofit call outcomes onto two hooks. Status 200, 204, 205 or 206 calls onSuccess. Any
 * other status calls onError with an Exception whose message is the numeric code. Transport
 * failures pass their Throwable straight to onError.
 */
package com.meituan.shadowsong.mss;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseCollector;

public abstract class ResponseCallback<T> implements ResponseCollector<T> {
  @Override
  public final void onResponse(Call<T> call, Response<T> response) {
    if (response.code() == 200 ||response.code() == 204 || response.code() == 205 || response.code() == 206) {
      this.onSuccess();
      } else {
      onError(new Exception(String.valueOf(response.code())));
      }
    }

  public abstract void onSuccess();

  @Override
  public final void onFailure(Call<T> call, Throwable throwable) {
    this.onError(throwable);
    }

  public abstract void onError(Throwable error);
}
