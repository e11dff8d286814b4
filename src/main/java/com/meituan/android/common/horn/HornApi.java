/*
 * Contract for the config client: one-time startup with a context and provider, fetches by key
 * through callbacks or listeners with optional parameters, forced refreshes, locally stored debug,
 * mock and per-key switch flags, deletion of a key's config, and reads of cached content, file
 * paths and known keys.
 */
package com.meituan.android.common.horn;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

public interface HornApi {

    void initialize(Context context, HornConfigProvider configProvider);


    void resetPending();

    void markUpdated(String key);

    void attachContext(@NonNull Context context);

    void fetchCallback(String key, HornCallback callback);

    void fetchWith(String key, HornCallback callback, Map<String, Object> params);

    void refresh(String... keys);

    void fetchListener(String key, HornListener listener);

    void fetchWithListener(String key, HornListener listener, Map<String, Object> params);

    void updateWithParams(String key, Map params);

    void deleteConfig(Context context, String key);


    void enableDebug(Context context, boolean enable);


    void setSwitch(Context context, String key, boolean enable);


    void setMock(Context context, boolean enable);




    void fetchCache(String key, HornCallback callback);

    boolean hasConfig(@NonNull String key);

    String getFilePath(String key);

    String accessCache(String key);

}
