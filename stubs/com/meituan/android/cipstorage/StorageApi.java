/** Stand-in for the maker's storage SDK: one storage engine's key-value and object operations. */
package com.meituan.android.cipstorage;

import java.util.Map;
import java.util.Set;

public interface StorageApi {
    <T> boolean setObject(String key, T object, StorageSerializer<T> serializer);

    <T> T getObject(String key, StorageSerializer<T> serializer, T def);

    boolean getBoolean(String key, boolean defValue);

    int getInteger(String key, int defValue);

    long getLong(String key, long defValue);

    float getFloat(String key, float defValue);

    double getDouble(String key, double def);

    String getString(String key, String def);

    byte[] getBytes(String key, byte[] defValue);

    Set<String> getStringSet(String key, Set<String> def);

    Map<String, ?> getAll();

    boolean setBoolean(String key, boolean value);

    boolean setInteger(String key, int value);

    boolean setLong(String key, long value);

    boolean setFloat(String key, float value);

    boolean setDouble(String key, double value);

    boolean setString(String key, String value);

    boolean setBytes(String key, byte[] value);

    boolean setStringSet(String key, Set<String> value);

    boolean contains(String key);

    boolean remove(String key);

    void compact();

    void clear();

    void flush();

    long getTotalSize();

    void close();
}
