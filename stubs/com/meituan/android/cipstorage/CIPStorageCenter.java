package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's CIPS storage SDK: a key-value store per channel, kept in
 * SharedPreferences (one file per channel and scope), with objects stored as their serialized
 * string, and per-channel directories under files/cips/ or cache/cips/.
 * Calls without a scope use StorageScope.DEFAULT. User-related scopes are kept apart per user id.
 */
public final class CIPStorageCenter {
    static final String COMMON = "common";
    static final String OBJECT_PREFIX = "::Object::";
    static final String BYTES_PREFIX = "::Bytes::";

    static volatile Context appContext;
    static volatile String userId;
    static final ExecutorService asyncWriter = Executors.newSingleThreadExecutor();

    public final String channel;
    public final int mode;
    final CopyOnWriteArrayList<i0> listeners = new CopyOnWriteArrayList<>();

    CIPStorageCenter(String channel, int mode) {
        this.channel = channel;
        this.mode = mode;
    }

    public static CIPStorageCenter instance(Context context, String channel) {
        return instance(context, channel, 0);
    }

    /** mode: the process mode of the channel (0, 1 or 2); one center per channel and mode. */
    public static CIPStorageCenter instance(Context context, String channel, int mode) {
        remember(context);
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("channel is empty");
        }
        String key = channel + "#" + mode;
        CIPStorageCenter center = CenterRegistry.centers.get(key);
        if (center == null) {
            CIPStorageCenter created = new CIPStorageCenter(channel, mode);
            center = CenterRegistry.centers.putIfAbsent(key, created);
            if (center == null) center = created;
        }
        return center;
    }

    public static void updateUserId(String id, Context context) {
        remember(context);
        userId = id;
    }

    public static File requestFilePath(Context context, String channel, String name) {
        return requestFilePath(context, channel, name, StorageScope.DEFAULT);
    }

    /** A file of the channel's folder; with an empty name, the folder itself. */
    public static File requestFilePath(Context context, String channel, String name, StorageScope scope) {
        Context ctx = context(context);
        File root = scope.isStorage ? ctx.getFilesDir() : ctx.getCacheDir();
        return channelFile(root, channel, name, scope);
    }

    public static File requestExternalFilePath(Context context, String channel, String name, StorageScope scope) {
        Context ctx = context(context);
        File root = null;
        try {
            root = scope.isStorage ? ctx.getExternalFilesDir(null) : ctx.getExternalCacheDir();
        } catch (Throwable ignored) {
            // no external storage
        }
        if (root == null) root = scope.isStorage ? ctx.getFilesDir() : ctx.getCacheDir();
        return channelFile(root, channel, name, scope);
    }

    /** Disk use per channel, found by walking the channel folders of the non-user scopes. */
    public static Map<String, CacheStats> scanChannelUsage(Context context, boolean external, boolean userData) {
        Context ctx = context(context);
        Map<String, CacheStats> result = new HashMap<>();
        File[] roots = external
                ? new File[]{ctx.getExternalFilesDir(null), ctx.getExternalCacheDir()}
                : new File[]{ctx.getFilesDir(), ctx.getCacheDir()};
        for (File root : roots) {
            if (root == null) continue;
            File nsDir = new File(new File(root, "cips"), userData ? namespace(StorageScope.BOTH) : COMMON);
            File[] channels = nsDir.listFiles();
            if (channels == null) continue;
            for (File dir : channels) {
                if (!dir.isDirectory()) continue;
                CacheStats stats = result.get(dir.getName());
                if (stats == null) {
                    stats = new CacheStats(dir.getName());
                    result.put(dir.getName(), stats);
                }
                addUsage(dir, stats);
            }
        }
        return result;
    }

    // ---- values ----

    public String getString(String key, String def) {
        return getString(key, def, StorageScope.DEFAULT);
    }

    public String getString(String key, String def, StorageScope scope) {
        if (TextUtils.isEmpty(key)) return def;
        try {
            return prefs(scope).getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean setString(String key, String value) {
        return setString(key, value, StorageScope.DEFAULT);
    }

    public boolean setString(String key, String value, StorageScope scope) {
        if (!writable(key)) return false;
        return commit(prefs(scope).edit().putString(key, value), key);
    }

    public java.util.Set<String> getStringSet(String key, java.util.Set<String> def) {
        if (TextUtils.isEmpty(key)) return def;
        try {
            return prefs(StorageScope.DEFAULT).getStringSet(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean setStringSet(String key, java.util.Set<String> value) {
        if (!writable(key)) return false;
        return commit(prefs(StorageScope.DEFAULT).edit().putStringSet(key, value), key);
    }

    public long getLong(String key, long def) {
        return getLong(key, def, StorageScope.DEFAULT);
    }

    public long getLong(String key, long def, StorageScope scope) {
        if (TextUtils.isEmpty(key)) return def;
        try {
            return prefs(scope).getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean setLong(String key, long value) {
        return setLong(key, value, StorageScope.DEFAULT);
    }

    public boolean setLong(String key, long value, StorageScope scope) {
        if (!writable(key)) return false;
        return commit(prefs(scope).edit().putLong(key, value), key);
    }

    public int getInteger(String key, int def) {
        return getInteger(key, def, StorageScope.DEFAULT);
    }

    public int getInteger(String key, int def, StorageScope scope) {
        if (TextUtils.isEmpty(key)) return def;
        try {
            return prefs(scope).getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean setInteger(String key, int value) {
        return setInteger(key, value, StorageScope.DEFAULT);
    }

    public boolean setInteger(String key, int value, StorageScope scope) {
        if (!writable(key)) return false;
        return commit(prefs(scope).edit().putInt(key, value), key);
    }

    public boolean setFloat(String key, float value) {
        if (!writable(key)) return false;
        return commit(prefs(StorageScope.DEFAULT).edit().putFloat(key, value), key);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, StorageScope.DEFAULT);
    }

    public boolean getBoolean(String key, boolean def, StorageScope scope) {
        if (TextUtils.isEmpty(key)) return def;
        try {
            return prefs(scope).getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public boolean setBoolean(String key, boolean value) {
        return setBoolean(key, value, StorageScope.DEFAULT);
    }

    public boolean setBoolean(String key, boolean value, StorageScope scope) {
        if (!writable(key)) return false;
        return commit(prefs(scope).edit().putBoolean(key, value), key);
    }

    public byte[] getBytes(String key, byte[] def) {
        if (TextUtils.isEmpty(key)) return def;
        String s = prefs(StorageScope.DEFAULT).getString(BYTES_PREFIX + key, null);
        return s == null ? def : Base64.decode(s, Base64.NO_WRAP);
    }

    public boolean setBytes(String key, byte[] value) {
        if (!writable(key) || value == null) return false;
        return commit(prefs(StorageScope.DEFAULT).edit()
                .putString(BYTES_PREFIX + key, Base64.encodeToString(value, Base64.NO_WRAP)), key);
    }

    /** A Parcelable stored as its marshalled bytes under key (see setBytes). */
    public <T extends Parcelable> T getParcelable(String key, Parcelable.Creator<T> creator) {
        byte[] data = getBytes(key, null);
        if (data == null || creator == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public <T> T getObject(String key, h0<T> serializer, T def) {
        return getObject(key, serializer, StorageScope.DEFAULT, def);
    }

    public <T> T getObject(String key, h0<T> serializer, StorageScope scope, T def) {
        if (TextUtils.isEmpty(key) || serializer == null) return def;
        String s = prefs(scope).getString(OBJECT_PREFIX + key, null);
        if (s == null) return def;
        T value = serializer.deserializeFromString(s);
        return value != null ? value : def;
    }

    public <T> boolean setObject(String key, T value, h0<T> serializer) {
        return setObject(key, value, serializer, StorageScope.DEFAULT);
    }

    public <T> boolean setObject(String key, T value, h0<T> serializer, StorageScope scope) {
        if (!writable(key) || value == null || serializer == null) return false;
        String s = serializer.serializeAsString(value);
        if (s == null) return false;
        return commit(prefs(scope).edit().putString(OBJECT_PREFIX + key, s), key);
    }

    public <T> void setObjectAsync(final String key, final T value, final h0<T> serializer, final j0<T> callback) {
        asyncWriter.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = setObject(key, value, serializer);
                if (callback != null) callback.a(ok);
            }
        });
    }

    public boolean isExist(String key) {
        return isExist(key, StorageScope.DEFAULT);
    }

    public boolean isExist(String key, StorageScope scope) {
        if (TextUtils.isEmpty(key)) return false;
        SharedPreferences p = prefs(scope);
        return p.contains(key) || p.contains(OBJECT_PREFIX + key) || p.contains(BYTES_PREFIX + key);
    }

    public boolean remove(String key) {
        return remove(key, StorageScope.DEFAULT);
    }

    public boolean remove(String key, StorageScope scope) {
        if (!writable(key)) return false;
        return commit(prefs(scope).edit().remove(key).remove(OBJECT_PREFIX + key).remove(BYTES_PREFIX + key), key);
    }

    /** Every entry of the scope; objects appear under their own key with their serialized string. */
    public Map<String, ?> getAll() {
        return getAll(StorageScope.DEFAULT);
    }

    public Map<String, ?> getAll(StorageScope scope) {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs(scope).getAll().entrySet()) {
            String key = e.getKey();
            if (key.startsWith(OBJECT_PREFIX)) {
                map.put(key.substring(OBJECT_PREFIX.length()), e.getValue());
            } else if (key.startsWith(BYTES_PREFIX)) {
                map.put(key.substring(BYTES_PREFIX.length()), Base64.decode((String) e.getValue(), Base64.NO_WRAP));
            } else {
                map.put(key, e.getValue());
            }
        }
        return map;
    }

    /** The SharedPreferences that hold the default scope of this channel. */
    public SharedPreferences asSharedPreferences() {
        return prefs(StorageScope.DEFAULT);
    }

    public void registerCIPStorageChangeListener(i0 listener) {
        if (listener != null) listeners.add(listener);
    }

    // ---- clearing ----

    public void clearByDefaultConfig() {
        clear(StorageScope.DEFAULT);
    }

    /** Clears the storage scopes (BOTH and STORAGE_ONLY). */
    public void removeStorageObject() {
        clear(StorageScope.BOTH);
        clear(StorageScope.STORAGE_ONLY);
    }

    /** Clears the cache scopes (USER_ONLY and NEITHER). */
    public void removeCacheObject() {
        clear(StorageScope.USER_ONLY);
        clear(StorageScope.NEITHER);
    }

    public void removeChannelObject() {
        for (StorageScope scope : StorageScope.all()) clear(scope);
    }

    public void removeUserData() {
        clear(StorageScope.BOTH);
        clear(StorageScope.USER_ONLY);
    }

    public void removeNonUserObject() {
        clear(StorageScope.STORAGE_ONLY);
        clear(StorageScope.NEITHER);
    }

    // ---- inner workings ----

    void clear(StorageScope scope) {
        if (prefs(scope).edit().clear().commit()) notifyChange(null, true);
    }

    SharedPreferences prefs(StorageScope scope) {
        String name = "cips_" + (scope.isStorage ? "s" : "c") + "_" + namespace(scope) + "_" + channel
                + (mode == 0 ? "" : "_" + mode);
        return context(null).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    boolean commit(SharedPreferences.Editor editor, String key) {
        boolean ok = editor.commit();
        if (ok) notifyChange(key, false);
        return ok;
    }

    void notifyChange(final String key, final boolean cleared) {
        if (listeners.isEmpty()) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (i0 l : listeners) {
                    if (cleared) l.b();
                    else l.a(channel, key);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean writable(String key) {
        return !TextUtils.isEmpty(key) && !key.startsWith(OBJECT_PREFIX) && !key.startsWith(BYTES_PREFIX);
    }

    static String namespace(StorageScope scope) {
        if (!scope.isUserRelated) return COMMON;
        String id = userId;
        return TextUtils.isEmpty(id) ? "user" : id;
    }

    static File channelFile(File root, String channel, String name, StorageScope scope) {
        File dir = new File(new File(new File(root, "cips"), namespace(scope)), channel + File.separator + "files");
        if (TextUtils.isEmpty(name)) {
            dir.mkdirs();
            return dir;
        }
        File file = new File(dir, name);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        return file;
    }

    static void addUsage(File f, CacheStats stats) {
        if (f.isFile()) {
            stats.size += f.length();
            stats.fileCount++;
            return;
        }
        File[] children = f.listFiles();
        if (children == null) return;
        for (File c : children) addUsage(c, stats);
    }

    static void remember(Context context) {
        if (context != null && appContext == null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** The given context, else the one seen first, else the running application. */
    static Context context(Context context) {
        if (context != null) {
            remember(context);
            return context;
        }
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) appContext = (Context) app;
            } catch (Exception ignored) {
                // no running application
            }
        }
        if (appContext == null) throw new IllegalStateException("CIPStorageCenter: no context yet");
        return appContext;
    }
}
