/**
 * Stand-in for the maker's device fingerprint SDK: builds the fingerprint from what the host's
 * provider hands in and the device's build values, as a SHA-256 hex digest of them.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;
import android.os.Build;

import com.meituan.android.common.fingerprint.info.LocationInfo;
import com.meituan.android.common.fingerprint.provider.FingerprintInfoProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class FingerprintManager {
    private final Context context;
    private final FingerprintInfoProvider provider;

    public FingerprintManager(Context context, FingerprintInfoProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    public String fingerprint() {
        StringBuilder source = new StringBuilder()
                .append(provider.getUUID()).append('|')
                .append(provider.getChannel()).append('|')
                .append(provider.business()).append('|')
                .append(provider.source()).append('|')
                .append(provider.dpid()).append('|')
                .append(Build.MODEL).append('|')
                .append(Build.VERSION.RELEASE).append('|')
                .append(context == null ? "" : context.getPackageName());
        LocationInfo location = provider.getCachedLocation();
        if (location != null) {
            source.append('|').append(location.latitude).append(',').append(location.longitude);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
