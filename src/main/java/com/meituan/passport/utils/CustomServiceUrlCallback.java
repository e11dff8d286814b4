/*
 * Stores the outcome of a Retrofit request for a customer-service URL into the shared holder. A
 * failed call or an empty body clears the holder's url, and a body URL starting with "http" is
 * stored URI-encoded.
 */
package com.meituan.passport.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.passport.pojo.CustomServiceUrl;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

public final class CustomServiceUrlCallback implements Callback<CustomServiceUrl> {
    public final CustomServiceUrlHolder owner;

    @Override
    public final void onFailure(Call<CustomServiceUrl> call, Throwable th) {
        CustomServiceUrlHolder customServiceUrlHolder = this.owner;
        customServiceUrlHolder.url = null;
    }

    @Override
    public final void onResponse(Call<CustomServiceUrl> call, Response<CustomServiceUrl> response) {
        CustomServiceUrlHolder customServiceUrlHolder = this.owner;
        // A missing, unsuccessful or empty response resets url to null, so no link from an earlier
        // request survives.
        if (response == null || !response.isSuccessful() || response.body() == null || TextUtils.isEmpty(response.body().getUrl())) {
            customServiceUrlHolder.url = null;
            return;
        }
        String url = response.body().getUrl();
        if (url.startsWith("http") || url.startsWith("https")) {
            customServiceUrlHolder.url = Uri.encode(url);
        }
    }

    public CustomServiceUrlCallback(CustomServiceUrlHolder customServiceUrlHolder) {
        this.owner = customServiceUrlHolder;
    }
}
