/*
 * Typed key-value access over one static CIPStorageCenter opened under the name "yum". Each
 * accessor forwards its key and value together with the scope the subclass returns from
 * getStorageScope, so AppStorage and UserStorage share one store object and differ only in that
 * scope argument. Objects are written and read through a new GsonSerializer built from the
 * caller's TypeToken, which carries the full generic type past erasure.
 */
package com.fenrevik.aiyum.foundation.storage;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.singleton.c_2;

public abstract class BaseStorage {

    /**
     * Created once, when the class is first loaded, and shared by every subclass instance.
     */
    public static final CIPStorageCenter storage =
            CIPStorageCenter.instance(c_2.a, "yum");

    public abstract StorageScope getStorageScope();

    public final boolean setString(String key, String value) {
        return storage.setString(key, value, getStorageScope());
    }

    public final String getString(String key, String defaultValue) {
        return storage.getString(key, defaultValue, getStorageScope());
    }

    public final boolean setInteger(String key, int value) {
        return storage.setInteger(key, value, getStorageScope());
    }

    public final int getInteger(String key, int defaultValue) {
        return storage.getInteger(key, defaultValue, getStorageScope());
    }

    public final boolean setBoolean(String key, boolean value) {
        return storage.setBoolean(key, value, getStorageScope());
    }

    /**
     * There is no default parameter, so a missing key always reads as false.
     */
    public final boolean getBoolean(String key) {
        return storage.getBoolean(key, false, getStorageScope());
    }

    public final <T> boolean setObject(String key, T value, TypeToken<T> typeToken) {
        return storage.setObject(key, value, new GsonSerializer(typeToken),
                getStorageScope());
    }

    @Nullable
    public final <T> T getObject(String key, TypeToken<T> typeToken) {
        // Passing null as the default makes a missing key read as null, and GsonSerializer turns
        // data that fails to parse into null as well.
        return (T) storage.getObject(key, new GsonSerializer(typeToken),
                getStorageScope(), null);
    }

    public final boolean remove(String key) {
        return storage.remove(key, getStorageScope());
    }
}
