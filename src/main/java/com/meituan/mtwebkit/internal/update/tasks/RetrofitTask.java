/*
 * Builds the Retrofit client used for update requests. The base URL comes from prefs, with a
 * built-in default, and sits on an OkHttp client with a 60-second connect timeout and a 20-second
 * read timeout.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.Task;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RetrofitTask extends Task {
    @Override
    public final Object execute() throws Throwable {
        // The stored host pref overrides the default base URL, so requests can be pointed
        // elsewhere without a rebuild.
        String url = MTWebViewConfigManager.prefs.getString("mt_webview_dd_host_url_key", "https://api.example/");
        // A connect timeout of 60 * 1000 ms is 60 seconds; a read timeout of 20 * 1000 ms is 20
        // seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                        .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                        .build();
        com.sankuai.meituan.retrofit2.callfactory.okhttp3.a callFactory = new com.sankuai.meituan.retrofit2.callfactory.okhttp3.a(client);
         Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(url)
                            .callFactory(callFactory)
                            .addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.a.a())
                            .build();
         return retrofit;
    }
}
