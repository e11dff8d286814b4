/*
 * Keeps one process-wide micro session id with sliding expiry: refreshMicroSessionId returns the
 * current id, replaces it with a new upper-case random UUID when it is empty or has sat idle too
 * long, and stamps the access time on every call. The id, the last access time
 * (SystemClock.elapsedRealtime) and the foreground flag are static state guarded by the class
 * lock. toMap and restoreFromMap copy that state to and from string maps under the same three
 * keys.
 */
package com.meituan.android.common.statistics.microsession;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.common.utils.NumberUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class MicroSession {

    public static String microSessionId;
    public static long lastAccessTime;
    public static boolean appForeground = true;

    /**
     * Update and return the current micro session id.
     *
     * @return a non-empty string
     */
    public static String refreshMicroSessionId() {
        synchronized (MicroSession.class) {
            long time = SystemClock.elapsedRealtime();

            // The idle limit is 60 s in foreground and 30 s in background. With last access at
            // 100000 ms and now at 145000 ms, 45000 ms have passed, so the id is kept in
            // foreground but replaced in background.
            boolean expired = appForeground
                    ? time - lastAccessTime > 60 * 1000L
                    : time - lastAccessTime > 30 * 1000L;

            if (expired || TextUtils.isEmpty(microSessionId)) {
                String newId = UUID.randomUUID().toString().toUpperCase();

                synchronized (MicroSession.class) {
                    microSessionId = newId;
                    lastAccessTime = time;
                }
            } else {
                lastAccessTime = time;
            }

            return microSessionId;
        }
    }

    public static void restoreFromMap(Map<String, String> values) {
        Objects.toString(values);

        if (values == null) {
            return;
        }

        // A missing key leaves the id null, which makes the next refresh create a new id, and
        // leaves the foreground flag false.
        synchronized (MicroSession.class) {
            microSessionId = values.get("micro_msid");
            lastAccessTime = NumberUtils.parseLong(values.get("last_access_micro_session_id_time"), 0L);
            appForeground = Boolean.parseBoolean(values.get("app_foreground"));
        }
    }

    @NonNull
    public static Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        synchronized (MicroSession.class) {
            map.put("micro_msid", microSessionId);
            map.put("last_access_micro_session_id_time", String.valueOf(lastAccessTime));
            map.put("app_foreground", String.valueOf(appForeground));
        }

        map.toString();

        return map;
    }

    private MicroSession() {}
}
