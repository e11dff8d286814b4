/*
 * Concurrent string map whose put stores an empty string in place of a null value, which
 * ConcurrentHashMap rejects.
 */
package com.meituan.android.common.statistics.channel;

import java.util.concurrent.ConcurrentHashMap;

public final class ChannelMap extends ConcurrentHashMap<String, String> {

    @Override
    public final String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }

}
