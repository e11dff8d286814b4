/*
 * Static accessors that passport code uses to reach its network APIs and device identifiers. Each
 * API getter asks the matching factory singleton to create a client, while the device token comes
 * from the UUID plugin and the fingerprint from the fingerprint plugin. getCommonParams and
 * getExtraParams wrap those two identifiers into new request parameter maps.
 */
package com.meituan.passport.utils;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.PluginPreloader;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.api.OpenApi;
import com.meituan.passport.api.OpenApiFactory;
import com.meituan.passport.api.UserApi;
import com.meituan.passport.api.UserApiFactory;
import com.meituan.passport.api.VerifyApi;
import com.meituan.passport.api.VerifyApiFactory;
import com.meituan.passport.plugins.FingerprintProvider;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.plugins.UuidPlugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ApiFactories {
    public static AccountApi getAccountApi() {
        return AccountApiFactory.getInstance().create();
    }

    public static String getDeviceToken() {
        return UuidPlugin.getInstance().getUuid();
    }

    public static String getFingerPrint() {
        FingerprintProvider plugin = PluginManager.getInstance().getFingerprintPlugin();
        // A missing fingerprint plugin throws NullPointerException here instead of producing a
        // null fingerprint.
        Objects.requireNonNull(plugin);

        String fingerPrint;
        try {
            fingerPrint = plugin.getFingerprint();
            // An empty fingerprint triggers a plugin preload but is still returned as is, so
            // callers can receive an empty string.
            if (TextUtils.isEmpty(fingerPrint)) {
                new IOException("fingerPrint is empty");
                PluginPreloader.preloadPlugins();
            }
            return fingerPrint;
        } catch (IOException e) {
            // Read failures are logged against the plugin class and become a null result instead
            // of being rethrown.
            Utils.logException(plugin.getClass(), e);
            fingerPrint = null;
        }
        return fingerPrint;
    }

    public static OpenApi getOpenApi() {
        return OpenApiFactory.getInstance().create();
    }

    public static UserApi getUserApi() {
        return UserApiFactory.getInstance().create();
    }

    public static VerifyApi getVerifyApi() {
        return VerifyApiFactory.getInstance().create();
    }


    /** The device values every sign-in request carries. */
    public static Map<String, Object> getCommonParams() {
        // A new map on each call, so a caller may add entries without affecting other requests.
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", getDeviceToken());
        return params;
    }

    /** The risk values a bind request adds to the common ones. */
    public static Map<String, Object> getExtraParams() {
        Map<String, Object> params = new HashMap<>();
        // The key is present even when getFingerPrint yields null or empty, since HashMap accepts
        // null values.
        params.put("fingerprint", getFingerPrint());
        return params;
    }
}
