/*
 * Resolves app-local storage through the storage center using the context held in MapContext.
 * Every method that needs that context returns null when it has not been set. Directories are
 * created on demand, and getMapFile nests its paths under the "map_sdk" directory.
 */
package com.sankuai.meituan.mapfoundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.v;
import com.sankuai.meituan.mapfoundation.base.MapContext;

import java.io.File;

public final class StorageUtils {
    public static File getFileDir(String type) {
        Context context = MapContext.context;
        if (context == null) {
            return null;
        }
        // The result of mkdirs is not checked, so the returned directory may still not exist.
        File file = CIPStorageCenter.requestFilePath(context, type, "", v.f);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static SharedPreferences getSharedPreferences(String sp, int scope) {
        Context context = MapContext.context;
        if (context == null) {
            return null;
        }
        // A scope of 1 is passed through as 1, and any other value is passed as 2.
        SharedPreferences sharedPreferences = CIPStorageCenter.instance(context, sp, scope == 1 ? 1 : 2).asSharedPreferences();
        return sharedPreferences;

    }

    public static File getMapFile(String mapFilePath) {
        // 根文件目录下追加 "/map_sdk" 的 Map SDK 特有目录
        File dir = getFileDir("map_sdk");
        if (dir == null) {
            return null;
        }
        // Parent directories are created for the relative path but not the file itself. For
        // example, "tiles/a.dat" creates map_sdk/tiles and returns the a.dat File without creating
        // it.
        File filePath = new File(dir, mapFilePath);
        if (filePath.getParentFile() != null) {
            if (!filePath.getParentFile().exists()) {
                filePath.getParentFile().mkdirs();
            }
        }
        return filePath;
    }

    /**
     * Returns true when the file is already absent, otherwise the result of delete. A null path
     * throws NullPointerException.
     */
    public static boolean deleteFile(File path) {
        if (path.exists()) {
            return path.delete();
        }
        return true;
    }
}
