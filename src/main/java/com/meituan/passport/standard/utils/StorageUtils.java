/*
 * Wraps CIPStorageCenter for string values. getCenter returns a center only when the context is
 * non-null. getStoredString and putStoredString go through StringSerializer, which passes values
 * through unchanged. Without a context, the read returns null and the write does nothing.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.h0;
import com.meituan.android.cipstorage.v;

public final class StorageUtils {

    /**
     * Returns null when there is no center. Otherwise it returns the stored string, or "" when the
     * key is absent.
     */
    public static String getStoredString(String key, String cipstorageCenterName) {
        CIPStorageCenter center = getCenter(com.meituan.android.singleton.c_2.a, cipstorageCenterName);
        if (center != null) {
            return (String) center.getObject(key, new StringSerializer(), v.f, "");
        }
        return null;
    }


    public static void putStoredString(String key, String value, String cipstorageCenterName) {
        // A null value is never written, so any value already stored stays in place.
        if (value != null) {
            CIPStorageCenter center = getCenter(com.meituan.android.singleton.c_2.a, cipstorageCenterName);
            if (center != null) {
                center.setObject(key, value, new StringSerializer(), v.f);
            }
        }
    }

    public static CIPStorageCenter getCenter(Context context, String cipstorageCenterName) {
        if (context != null) {
            return CIPStorageCenter.instance(context, cipstorageCenterName, 2);
        }
        return null;
    }

    /**
     * Pass-through serializer with a private constructor, so only StorageUtils creates it.
     * serializeAsString casts its input, so a non-String object throws ClassCastException.
     */
    public static final class StringSerializer implements h0 {

        @Override
        public final Object deserializeFromString(String value) {
            return value;
        }

        @Override
        public final String serializeAsString(Object value) {
            return (String) value;
        }

        private StringSerializer() {
        }

    }
}
