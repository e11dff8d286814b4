/** Stand-in for the maker's passport UUID plugin: the device UUID the sign-in requests carry, fetched once and kept. */
package com.meituan.passport.plugins;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.uuid.GetUUID;

import rx.Observable;

public final class UuidPlugin {
    private static final UuidPlugin INSTANCE = new UuidPlugin();

    public volatile String uuid;
    /** Emits the UUID once per subscription (built by ObservableUtils). */
    public Observable<String> uuidObservable;

    private UuidPlugin() {
    }

    public static UuidPlugin getInstance() {
        return INSTANCE;
    }

    public String getUuid() {
        if (uuid == null || uuid.isEmpty()) {
            uuid = GetUUID.getInstance().getSyncUUID(AppContextHolder.appContext, null);
        }
        return uuid;
    }
}
