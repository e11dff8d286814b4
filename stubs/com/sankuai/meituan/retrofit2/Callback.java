package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit: receives the result of an enqueued Call. */
public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
