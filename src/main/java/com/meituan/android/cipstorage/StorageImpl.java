/*
 * Implements AsyncStorage for one named store on top of an MmkvObjectStorage engine, whose
 * directories come from the name and scope through StoragePaths. Primitive setters reject empty
 * keys, and most of them also reject the "::Object::" prefix; getters return the default for an
 * empty key. Each successful write notifies the registered change listeners, and these callbacks
 * always run on the main thread. setAsync and getAsync run the object calls on
 * CIPStorageManager.taskRunner, so init or applyConfig must have installed a runner first.
 */
package com.meituan.android.cipstorage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StorageImpl implements AsyncStorage {
    public final String name;
    public final StorageScope scope;
    public final MmkvObjectStorage engine;

    /**
     * Guarded by its own monitor; notifyListeners works on a copy, so a callback may add or remove
     * listeners during notification.
     */
    public final ArrayList<ChangeListener> listeners = new ArrayList<>();

    /**
     * Paths are fixed here, including the user id for user-related scopes. Example: name "demo"
     * with a scope that is neither user-related nor storage gives internalCachePath +
     * "common/demo/kv" for KV data and internalCachePath + "common/demo/obj/" or externalCachePath
     * + "common/demo/obj/" for private and public objects.
     */
    public StorageImpl(String name, StorageScope scope, int processMode) {
        this.name = name;
        this.scope = scope;

        final String mmkvPath = StoragePaths.getKvDir(name, scope);
        final String privatePath = StoragePaths.getBaseDir(scope, false)
                + name + StoragePaths.objDirName;
        final String publicPath = StoragePaths.getBaseDir(scope, true)
                + name + StoragePaths.objDirName;

        this.engine = new MmkvObjectStorage(mmkvPath, privatePath, publicPath, processMode);
    }

    @Override
    public boolean setBoolean(String key, boolean v) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok;
        // 对象前缀的 key 不能作为普通值写入
        if (key.startsWith("::Object::")) {
            ok = false;
        } else {
            ok = engine.mmkv.v(key, v);
        }
        // Only a successful write notifies; rejected keys and failed writes are silent.
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        if (TextUtils.isEmpty(key)) return def;
        return engine.mmkv.e(key, def);
    }

    @Override
    public boolean setString(String key, String v) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok;
        if (key.startsWith("::Object::")) {
            ok = false;
        } else {
            ok = engine.mmkv.s(key, v);
        }
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public String getString(String key, String def) {
        if (TextUtils.isEmpty(key)) return def;
        return engine.mmkv.l(key, def);
    }

    @Override
    public boolean setInteger(String key, int v) {
        if (TextUtils.isEmpty(key)) return false;
        // Unlike most primitive setters there is no prefix check here; the call goes straight to
        // engine.setInteger, as setBytes does below.
        boolean ok = engine.setInteger(key, v);
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public int getInteger(String key, int def) {
        if (TextUtils.isEmpty(key)) return def;
        return engine.getInteger(key, def);
    }

    @Override
    public boolean setLong(String key, long v) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok;
        if (key.startsWith("::Object::")) {
            ok = false;
        } else {
            ok = engine.mmkv.r(key, v);
        }
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public long getLong(String key, long def) {
        if (TextUtils.isEmpty(key)) return def;
        return engine.mmkv.j(key, def);
    }

    @Override
    public boolean setFloat(String key, float v) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok;
        if (key.startsWith("::Object::")) {
            ok = false;
        } else {
            ok = engine.mmkv.p(key, v);
        }
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public float getFloat(String key, float def) {
        if (TextUtils.isEmpty(key)) return def;
        return engine.mmkv.h(key, def);
    }

    @Override
    public boolean setDouble(String key, double v) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok;
        if (key.startsWith("::Object::")) {
            ok = false;
        } else {
            ok = engine.mmkv.o(key, v);
        }
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public double getDouble(String key, double def) {
        if (TextUtils.isEmpty(key)) return def;
        return engine.mmkv.g(key, def);
    }

    @Override
    public boolean setBytes(String key, byte[] v) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok = engine.setBytes(key, v);
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public byte[] getBytes(String key, byte[] def) {
        if (TextUtils.isEmpty(key)) return null;
        return engine.getBytes(key, def);
    }

    @Override
    public boolean setStringSet(String key, Set<String> v) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok;
        if (key.startsWith("::Object::")) {
            ok = false;
        } else {
            ok = engine.mmkv.u(key, v);
        }
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> def) {
        if (TextUtils.isEmpty(key)) return def;
        return engine.mmkv.m(key, def);
    }

    @Override
    public Map<String, ?> getAll() {
        HashMap<String, Object> map = new HashMap<>();
        // The callback gets both the engine and the map it fills; a new map is built on each call.
        engine.mmkv.y(map, new GetAllCallback(engine, map));
        return map;
    }

    @Override
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) return false;
        boolean ok = engine.remove(key);
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public boolean contains(String key) {
        if (TextUtils.isEmpty(key)) return false;
        return engine.contains(key);
    }

    @Override
    public long getTotalSize() {
        return engine.mmkv.G();
    }

    @Override
    public void compact() {
        engine.mmkv.H();
    }

    @Override
    public void flush() {
        engine.mmkv.H();
    }

    @Override
    public void clear() {
        // 清空
        engine.mmkv.a(new DeleteFilesCallback(engine));
        // Clearing sends onClear, with a null key, instead of onChanged calls for each key.
        notifyListeners(true, null);
    }

    @Override
    public void close() {
        engine.close();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        // Null is ignored, but ArrayList keeps duplicates, so a listener added twice is called
        // twice and each remove drops one entry.
        if (l == null) return;
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        if (l == null) return;
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    public void notifyListeners(final boolean cleared, final String key) {
        final List<ChangeListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        if (snapshot.isEmpty()) return;

        // Off the main thread, the same call is posted to the main looper and takes a fresh
        // snapshot there, so a listener removed before the post runs is not called.
        final boolean mainLooper = Looper.myLooper() == Looper.getMainLooper();
        if (mainLooper) {
            for (int i = 0, n = snapshot.size(); i < n; i++) {
                ChangeListener cl = snapshot.get(i);
                if (cleared) cl.onClear();
                else cl.onChanged(name, key);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(cleared, key);
                }
            });
        }
    }

    @Override
    public <T> boolean putObject(String key, T value, Serializer<T> ser) {
        // A null value is rejected, so null cannot be stored as an object; remove deletes a key.
        if (TextUtils.isEmpty(key) || value == null || ser == null) return false;
        boolean ok = engine.setObject(key, value, ser);
        if (ok) notifyListeners(false, key);
        return ok;
    }

    @Override
    public <T> T getObject(String key, Serializer<T> ser, T def) {
        if (TextUtils.isEmpty(key) || ser == null) return def;
        return engine.getObject(key, ser, def);
    }

    @Override
    public <T> void setAsync(final String key,
                             final T value,
                             final Serializer<T> ser,
                             final ResultCallback<T> cb) {

        final TaskRunner ex = CIPStorageManager.taskRunner;

        // Runs on the runner's thread, not the main one; the callback gets the value on success
        // and null on failure.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean ok = putObject(key, value, ser);
                if (cb != null) {
                    cb.onResult(ok ? value : null);
                }
            }
        };

        ex.submit(task);
    }

    @Override
    public <T> void getAsync(final String key,
                             final Serializer<T> ser,
                             final ResultCallback<T> cb,
                             final T def) {

        final TaskRunner ex = CIPStorageManager.taskRunner;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Reads with a null default so that absence can be detected and def returned
                // instead; e.g. a missing key with def D gives v == null, so cb receives D.
                T v = getObject(key, ser, null);

                if (cb != null) {
                    boolean found = (v != null);
                    T out = found ? v : def;
                    cb.onResult(out);
                }
            }
        };

        ex.submit(task);
    }
}
