/*
 * Opens named shared-preference stores whose names start with "map_locate_". Each call initialises
 * the map context from the app context before opening its store. One store is keyed by the current
 * locate session id with mode 1, the other by a caller-given key with mode 2.
 */
package com.meituan.android.common.locate.util;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.provider.LocateSession;
import com.sankuai.meituan.mapfoundation.base.MapContext;
import com.sankuai.meituan.mapfoundation.storage.StorageUtils;
import com.ztuni.impl.AppContextProvider;

public final class LocatePreferences {

    public static SharedPreferences getLocatePreferences() {
        // The map context must be initialised before StorageUtils opens a store.
        MapContext.init(AppContextProvider.getContext());
        AppContextProvider.getContext();
        return StorageUtils.getSharedPreferences("map_locate_" + LocateSession.getInstance().getSessionId(), 1);
    }

    public static SharedPreferences getPreferencesForKey(String saveKey) {
        MapContext.init(AppContextProvider.getContext());
        return StorageUtils.getSharedPreferences("map_locate_" + saveKey, 2);
    }
}
