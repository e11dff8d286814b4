/** Stand-in for the maker's Horn config SDK: the config cache store the Horn manager reads and writes. */
package com.meituan.android.common.horn2.storage;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.io.File;
import java.util.Set;

public interface ConfigStorage {
    void attachContext(Context context);

    CacheEntry getCachedConfig(String key, int flags);

    Set<String> getDebugTypes();

    File getFinalBlob(String pathname, String etag, boolean defaultDownload);

    void removeCache(String key);

    boolean checkLaunchFrequency();

    CIPStorageCenter getStorageCenter();
}
