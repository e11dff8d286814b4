/*
 * A singleton registers itself with the MetricX config manager when it is created. On each config
 * change it copies trafficRemoveChannelEnable into the "traffic_remove_channel_horn" storage
 * channel. clearChannelFiles later reads that flag and, when it is set, deletes the directories of
 * storage channels whose names start with a given prefix. The remaining helpers read, write or
 * remove values in a CIPStorageCenter under the key prefix + key. For reads and writes, the
 * runtime class of the default or of the value decides which typed accessor is called.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CacheStats;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.android.common.metricx.utils.FileUtils;
import com.meituan.metrics.MetricsManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class TrafficConfigListener implements MetricXConfigManager.ConfigListener {
    /**
     * Holder idiom: INSTANCE, and with it the listener registration, is created when
     * SingletonHolder is first initialized.
     */
    public static final class SingletonHolder {
        public static final TrafficConfigListener INSTANCE = new TrafficConfigListener();

        private SingletonHolder() {
        }
    }

    /**
     * Creating the singleton is what subscribes it to config changes.
     */
    private TrafficConfigListener() {
        MetricXConfigManager.getInstance().register(this);
    }

    @Override
    public void onConfigChanged(@NonNull MetricXConfigBean configBean) {
        // Uses the same channel name and argument 2 that clearChannelFiles reads, so the flag
        // written here gates later deletions.
        CIPStorageCenter sharedPreferences = CIPStorageCenter.instance(MetricsManager.getInstance().context, "traffic_remove_channel_horn", 2);
        sharedPreferences.setBoolean("enable", configBean.trafficRemoveChannelEnable);
    }

    public void clearChannelFiles(Context context, String value) {
        CIPStorageCenter sp = CIPStorageCenter.instance(context, "traffic_remove_channel_horn", 2);
        // Deletion is opt-in: without a stored flag the default false applies and nothing is
        // removed.
        boolean b = sp.getBoolean("enable", false);
        if (!b) return;

        // A null or empty scan result skips the loop.
        Map<String, CacheStats> map = CIPStorageCenter.scanChannelUsage(context, false, false);
        if (map != null && map.size() > 0) {
            Set<String> keys = map.keySet();
            Iterator<String> iterator = keys.iterator();

            while(iterator.hasNext()) {
                String channel = iterator.next();
                // Prefix match: with value "traffic", channel "traffic_x" matches but "x_traffic"
                // does not; empty channel names are skipped.
                if (!TextUtils.isEmpty(channel) && channel.startsWith(value)) {
                    // The whole parent directory of the channel's file path is deleted, not just
                    // the file.
                    File file = CIPStorageCenter.requestFilePath(context, channel, (String)null);
                    if (file != null) {
                        FileUtils.delete(file.getParentFile());
                    }

                    // A second lookup with StorageScope.BOTH covers the same channel in that
                    // scope; each null path is skipped independently.
                    File sharedFile = CIPStorageCenter.requestFilePath(context, channel, (String)null, StorageScope.BOTH);
                    if (sharedFile != null) {
                        FileUtils.delete(sharedFile.getParentFile());
                    }
                }
            }

        }
    }

    /**
     * The storage key is prefix + key: prefix "a_" and key "b" read "a_b", using the getter that
     * matches defaultValue's runtime type.
     */
    public Object readConfigValue(CIPStorageCenter sharedPreference, String prefix, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sharedPreference.getInteger(prefix + key, (Integer)defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreference.getLong(prefix + key, (Long)defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreference.getBoolean(prefix + key, (Boolean)defaultValue);
        } else {
            // A default of any other type, or null, is returned as is without reading storage.
            return defaultValue instanceof String ? sharedPreference.getString(prefix + key, (String)defaultValue) : defaultValue;
        }
    }

    public void removeKeysContaining(CIPStorageCenter sharedPreference, String keyContain) {
        // Only STORAGE_ONLY entries are scanned, and matching is by substring, so keyContain "abc"
        // also removes "xabcx".
        Map<String, ?> allInfos = sharedPreference.getAll(StorageScope.STORAGE_ONLY);
        Iterator iterator = allInfos.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, ?> entry = (Map.Entry)iterator.next();
            String keyTag = (String)entry.getKey();
            if (((String)entry.getKey()).contains(keyContain)) {
                sharedPreference.remove(keyTag);
            }
        }

    }

    /**
     * Mirrors readConfigValue's type dispatch and prefix + key naming; a value of any other type,
     * or null, is not written at all.
     */
    public void writeConfigValue(CIPStorageCenter sharedPreference, String prefix, String key, Object value) {
        if (value instanceof Integer) {
            sharedPreference.setInteger(prefix + key, (Integer)value);
        } else if (value instanceof Long) {
            sharedPreference.setLong(prefix + key, (Long)value);
        } else if (value instanceof Boolean) {
            sharedPreference.setBoolean(prefix + key, (Boolean)value);
        } else if (value instanceof String) {
            sharedPreference.setString(prefix + key, (String)value);
        }

    }
}
