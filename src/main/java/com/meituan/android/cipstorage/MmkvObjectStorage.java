/*
 * Key-value storage over an MMKV instance in which primitive values sit under their own keys,
 * while each object lives in a file whose path is passed to the MMKV instance under the key
 * prefixed with OBJECT_PREFIX. Object file names come from StoragePaths.md5Hex of the key and are
 * placed in primaryDir, with secondaryDir as the fallback that reads use when the primary file is
 * absent and that writes delete. The file side of object writes, reads, removal, getAll and close
 * runs in callbacks that receive a boolean from the MMKV call. Every setter, contains and remove
 * refuse keys that already carry the prefix.
 */
package com.meituan.android.cipstorage;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MmkvObjectStorage implements StorageApi {
    /**
     * Reserved prefix for object index entries; it keeps an object named "user", stored at
     * "::Object::user", apart from a primitive stored at "user".
     */
    static final String OBJECT_PREFIX = "::Object::";
    public final MMKV mmkv;
    @NonNull
    public final String primaryDir;
    @NonNull
    public final String secondaryDir;

    public MmkvObjectStorage(@NonNull String moduleName, @NonNull String primaryDir, @NonNull String secondaryDir, int mode) {
        this.primaryDir = primaryDir;
        this.secondaryDir = secondaryDir;
        this.mmkv = MMKV.z(moduleName, mode);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public <T> boolean setObject(@NonNull String key, T object, StorageSerializer<T> serializer) {
        // Prefixed keys are refused so a caller cannot write an index entry directly; the same
        // guard appears in every setter, in contains and in remove.
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        // Both file paths share the one name derived from the unprefixed key, so
        // readObjectFromFile and remove can rebuild them from the key alone.
        String md5 = StoragePaths.md5Hex(key.getBytes());
        String filePath = toPrimaryPath(md5);
        String backupFilePath = toSecondaryPath(md5);
        String objectKey = toObjectKey(key);
        // [0]: key written to MMKV, [1]: content written to file
        boolean[] results = new boolean[2];
        results[0] = this.mmkv.t(objectKey, filePath, new ObjectWriteCallback(results, filePath, serializer, object, backupFilePath));
        // results starts all false and only ObjectWriteCallback sets index 1, so true needs both
        // the value returned by mmkv.t and a successful file write by the callback before this
        // line reads it.
        return results[0] && results[1];
    }

    /**
     * Reads the primary path when a file exists there, otherwise the secondary path. The result
     * may be null.
     */
    public static String readObjectFromFile(MmkvObjectStorage mmkvStorage, @NonNull String key) {
        String md5 = StoragePaths.md5Hex(key.getBytes());
        String filePath = mmkvStorage.toPrimaryPath(md5);
        // A primary file that exists but reads as null is not retried from the secondary path.
        if (filePath != null && new File(filePath).exists()) {
            return ConfigFileReader.readFile(CIPStorageManager.appContext2, filePath);
        }
        return ConfigFileReader.readFile(CIPStorageManager.appContext2, mmkvStorage.toSecondaryPath(md5));
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    @Nullable
    public <T> T getObject(@NonNull String key, StorageSerializer<T> serializer, @Nullable T def) {
        boolean checkEnabled = CIPStorageManager.checkEnabled;
        // A one-slot SparseArray lets the anonymous callback hand a value back, since a captured
        // local cannot be reassigned; value.get(0, def) yields def when the callback stored
        // nothing.
        final SparseArray<T> value = new SparseArray<>(1);
        // When checkEnabled is set, the E and F calls enclose the A/B pair that surrounds the
        // read, and the calls keep that nested order.
        if (checkEnabled) {
            this.mmkv.E();
        }
        this.mmkv.A();
        this.mmkv.k(toObjectKey(key), new MMKV.ICallBack() {
            @Override // com.meituan.android.cipstorage.MMKV.ICallBack
            public void callback(boolean success) {
                // On a false report nothing is stored and def is returned; a file that reads as
                // null is reported as err_object with primaryDir, and def is returned as well.
                if (success) {
                    String contentStr = MmkvObjectStorage.readObjectFromFile(MmkvObjectStorage.this, key);
                    if (contentStr != null) {
                        value.put(0, serializer.deserializeFromString(contentStr));
                    } else {
                        CIPStorageManager.reportFileEvent("err_object", MmkvObjectStorage.this.primaryDir, key, 0L);
                    }
                }
            }
        });
        this.mmkv.B();
        if (checkEnabled) {
            this.mmkv.F();
        }
        return value.get(0, def);
    }

    /**
     * Plain concatenation, so primaryDir must end with a path separator: "/d/obj/" + "ab12" gives
     * "/d/obj/ab12", while "/d/obj" would give "/d/objab12".
     */
    public String toPrimaryPath(String name) {
        return this.primaryDir + name;
    }

    /**
     * Same separator rule as toPrimaryPath, applied to secondaryDir.
     */
    public String toSecondaryPath(String name) {
        return this.secondaryDir + name;
    }

    @NonNull
    public String toObjectKey(@NonNull String key) {
        return OBJECT_PREFIX + key;
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return this.mmkv.e(key, defValue);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public int getInteger(@NonNull String key, int defValue) {
        return this.mmkv.i(key, defValue);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public long getLong(@NonNull String key, long defValue) {
        return this.mmkv.j(key, defValue);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public float getFloat(@NonNull String key, float defValue) {
        return this.mmkv.h(key, defValue);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public double getDouble(@NonNull String key, double def) {
        return this.mmkv.g(key, def);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    @Nullable
    public String getString(@NonNull String key, @Nullable String def) {
        return this.mmkv.l(key, def);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public byte[] getBytes(@NonNull String key, byte[] defValue) {
        // Unlike the other getters, the default is substituted here when mmkv.f returns null.
        byte[] bytes = this.mmkv.f(key);
        return bytes != null ? bytes : defValue;
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    @Nullable
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> def) {
        return this.mmkv.m(key, def);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    @NonNull
    public Map<String, ?> getAll() {
        HashMap<String, Object> resultMap = new HashMap<>();
        // GetAllCallback rewrites resultMap in place, so once it has run the map holds object
        // contents under plain keys instead of index entries.
        this.mmkv.y(resultMap, new GetAllCallback(this, resultMap));
        return resultMap;
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setBoolean(@NonNull String key, boolean value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.v(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setInteger(@NonNull String key, int value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.q(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setLong(@NonNull String key, long value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.r(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setFloat(@NonNull String key, float value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.p(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setDouble(@NonNull String key, double value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.o(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setString(@NonNull String key, @Nullable String value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.s(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setBytes(@NonNull String key, byte[] value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.w(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean setStringSet(@NonNull String key, @Nullable Set<String> value) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        return this.mmkv.u(key, value);
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean contains(@NonNull String key) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        // True for either a primitive under the key or an object index entry under the prefixed
        // key.
        return this.mmkv.c(key) || this.mmkv.c(toObjectKey(key));
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public boolean remove(@NonNull final String key) {
        if (key.startsWith(OBJECT_PREFIX)) {
            return false;
        }
        String objectKey = toObjectKey(key);
        // The primitive key and the object index key go in one call; the object's two files are
        // deleted only when the callback reports true.
        this.mmkv.C(new String[]{key, objectKey}, new MMKV.ICallBack() {
            @Override // com.meituan.android.cipstorage.MMKV.ICallBack
            public void callback(boolean b) {
                if (b) {
                    String md5 = StoragePaths.md5Hex(key.getBytes());
                    FileDeleter.deletePath(MmkvObjectStorage.this.toPrimaryPath(md5));
                    FileDeleter.deletePath(MmkvObjectStorage.this.toSecondaryPath(md5));
                }
            }
        });
        // Returns true for any unprefixed key, whatever the callback later reports.
        return true;
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public void compact() {
        this.mmkv.b();
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public void clear() {
        this.mmkv.D();
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public void flush() {
        this.mmkv.H();
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public long getTotalSize() {
        return this.mmkv.G();
    }

    @Override // com.meituan.android.cipstorage.StorageApi
    public void close() {
        // DeleteFilesCallback deletes primaryDir and secondaryDir regardless of the reported flag.
        this.mmkv.a(new DeleteFilesCallback(this));
    }
}
