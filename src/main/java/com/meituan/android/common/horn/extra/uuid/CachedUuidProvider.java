/*
 * Supplies the device UUID from the uuid library in three ways: an asynchronous fetch through an
 * adapter, a direct lookup, and a value loaded once from the library's own cache. That cached load
 * registers the listener, so later change reports overwrite the cached value.
 */
package com.meituan.android.common.horn.extra.uuid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;

public final class CachedUuidProvider implements UuidProvider {

    public volatile String uuid;
    public volatile boolean loaded = false;
    public final UUIDChangedListener listener = new UUIDChangedListener() {
        @Override
        public void notifyChanged(String oldUuid, String newUuid) {
            uuid = newUuid;
        }
    };

    @Override
    public void fetchUuid(@NonNull Context context, UuidCallback callback) {
        GetUUID.getInstance().getUUID(context, new UuidCallbackAdapter(callback));
    }

    @Override
    public String getCachedUuid(@NonNull Context context) {
        // Fast path without locking; loaded is volatile, so once it is true the uuid written
        // before it is visible.
        if (loaded) {
            return uuid;
        }
        synchronized (this) {
            // Checked again under the lock so two threads racing past the first check load only
            // once.
            if (loaded) {
                return uuid;
            }
            uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context, listener);
            // Set after uuid so readers never see loaded true with a stale uuid; a null result is
            // cached as well.
            loaded = true;
            return uuid;
        }
    }

    @Override
    public String getUuid(@NonNull Context context) {
        return GetUUID.getInstance().getUUID(context);
    }
}
