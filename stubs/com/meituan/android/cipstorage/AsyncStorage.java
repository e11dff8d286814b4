/** Stand-in for the maker's storage SDK: a named store with change listeners and asynchronous object access. */
package com.meituan.android.cipstorage;

import java.util.Map;
import java.util.Set;

public interface AsyncStorage {
    boolean setBoolean(String key, boolean v);

    boolean getBoolean(String key, boolean def);

    boolean setString(String key, String v);

    String getString(String key, String def);

    boolean setInteger(String key, int v);

    int getInteger(String key, int def);

    boolean setLong(String key, long v);

    long getLong(String key, long def);

    boolean setFloat(String key, float v);

    float getFloat(String key, float def);

    boolean setDouble(String key, double v);

    double getDouble(String key, double def);

    boolean setBytes(String key, byte[] v);

    byte[] getBytes(String key, byte[] def);

    boolean setStringSet(String key, Set<String> v);

    Set<String> getStringSet(String key, Set<String> def);

    Map<String, ?> getAll();

    boolean remove(String key);

    boolean contains(String key);

    long getTotalSize();

    void compact();

    void flush();

    void clear();

    void close();

    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);

    <T> boolean putObject(String key, T value, Serializer<T> ser);

    <T> T getObject(String key, Serializer<T> ser, T def);

    <T> void setAsync(String key, T value, Serializer<T> ser, ResultCallback<T> cb);

    <T> void getAsync(String key, Serializer<T> ser, ResultCallback<T> cb, T def);
}
