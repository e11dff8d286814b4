/** Stand-in for the MMKV key-value engine the maker's storage SDK bundles (native, not served): one typed map per name, written to a file in that directory. */
package com.meituan.android.cipstorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class MMKV {
    /** Told whether the operation it was handed to succeeded. */
    public interface ICallBack {
        void callback(boolean success);
    }

    static final ConcurrentHashMap<String, MMKV> instances = new ConcurrentHashMap<>();
    static final ReentrantLock processLock = new ReentrantLock();

    final File file;
    final int mode;
    final HashMap<String, Object> map = new HashMap<>();
    final ReentrantLock lock = new ReentrantLock();

    private MMKV(String dir, int mode) {
        this.file = new File(dir, "mmkv.data");
        this.mode = mode;
        load();
    }

    /** Initialises the engine; the file-backed stand-in needs nothing. */
    public static boolean x() {
        return true;
    }

    /** The instance stored in the directory dir (created on first write). */
    public static MMKV z(String dir, int mode) {
        MMKV kv = instances.get(dir);
        if (kv == null) {
            MMKV created = new MMKV(dir, mode);
            kv = instances.putIfAbsent(dir, created);
            if (kv == null) kv = created;
        }
        return kv;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!file.isFile()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            map.putAll((Map<String, Object>) in.readObject());
        } catch (Exception e) {
            map.clear();
        }
    }

    private boolean save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new HashMap<>(map));
        } catch (Exception e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) map.remove(key);
        else map.put(key, value);
        return save();
    }

    private synchronized Object get(String key) {
        return map.get(key);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, Class<T> type, T def) {
        Object v = get(key);
        return type.isInstance(v) ? (T) v : def;
    }

    // ---- locks: A/B around one read, E/F the process lock ----
    public void A() {
        lock.lock();
    }

    public void B() {
        lock.unlock();
    }

    public void E() {
        processLock.lock();
    }

    public void F() {
        processLock.unlock();
    }

    // ---- getters ----
    public boolean e(String key, boolean def) {
        return get(key, Boolean.class, def);
    }

    public int i(String key, int def) {
        return get(key, Integer.class, def);
    }

    public long j(String key, long def) {
        return get(key, Long.class, def);
    }

    public float h(String key, float def) {
        return get(key, Float.class, def);
    }

    public double g(String key, double def) {
        return get(key, Double.class, def);
    }

    public String l(String key, String def) {
        return get(key, String.class, def);
    }

    public byte[] f(String key) {
        byte[] v = get(key, byte[].class, null);
        return v == null ? null : v.clone();
    }

    @SuppressWarnings("unchecked")
    public Set<String> m(String key, Set<String> def) {
        Set<String> v = get(key, Set.class, null);
        return v == null ? def : new HashSet<>(v);
    }

    public synchronized boolean c(String key) {
        return map.containsKey(key);
    }

    /** Tells the callback whether key is stored. */
    public void k(String key, ICallBack callback) {
        callback.callback(c(key));
    }

    /** Copies every entry into out, then tells the callback. */
    public void y(HashMap<String, Object> out, ICallBack callback) {
        synchronized (this) {
            out.putAll(map);
        }
        callback.callback(true);
    }

    // ---- setters ----
    public boolean v(String key, boolean value) {
        return put(key, value);
    }

    public boolean q(String key, int value) {
        return put(key, value);
    }

    public boolean r(String key, long value) {
        return put(key, value);
    }

    public boolean p(String key, float value) {
        return put(key, value);
    }

    public boolean o(String key, double value) {
        return put(key, value);
    }

    public boolean s(String key, String value) {
        return put(key, value);
    }

    public boolean w(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public boolean u(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    /** Stores value under key and tells the callback whether it was stored. */
    public boolean t(String key, String value, ICallBack callback) {
        boolean ok = s(key, value);
        callback.callback(ok);
        return ok;
    }

    /** Removes the keys, then tells the callback. */
    public void C(String[] keys, ICallBack callback) {
        boolean ok;
        synchronized (this) {
            for (String key : keys) map.remove(key);
            ok = save();
        }
        callback.callback(ok);
    }

    /** Removes every entry. */
    public synchronized void D() {
        map.clear();
        save();
    }

    /** Removes every entry, then tells the callback. */
    public void a(ICallBack callback) {
        boolean ok;
        synchronized (this) {
            map.clear();
            ok = save();
        }
        callback.callback(ok);
    }

    /** Compacts the file: rewritten from the map. */
    public synchronized void b() {
        save();
    }

    /** Writes the map to its file. */
    public synchronized void H() {
        save();
    }

    /** Bytes the file takes on disk. */
    public long G() {
        return file.length();
    }
}
