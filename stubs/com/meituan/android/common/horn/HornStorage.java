/**
 * Stand-in for the maker's Horn config SDK: the pre-refactor client's file storage. Each key's
 * config text is a file under files/horn1/configs, its downloaded file under files/horn1/files;
 * a key marked deleted reads as empty until it is stored again.
 */
package com.meituan.android.common.horn;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class HornStorage {
    private static volatile HornStorage instance;

    private final Context context;
    private final SharedPreferences deleted;

    private HornStorage(Context context) {
        this.context = context;
        this.deleted = context.getSharedPreferences("horn1_deleted", Context.MODE_PRIVATE);
    }

    public static HornStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (HornStorage.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new HornStorage(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public String getBasePath() {
        return context.getFilesDir().getPath();
    }

    public File getConfigFile(String key) {
        return new File(getBasePath() + "/horn1/configs", key);
    }

    /** The file downloaded for the key. */
    public File getFilePath(String key) {
        return new File(getBasePath() + "/horn1/files", key);
    }

    public void setDeleted(String key, boolean flag) {
        deleted.edit().putBoolean(key, flag).apply();
    }

    /** The keys that have a stored config. */
    public ArrayList<String> keys() {
        ArrayList<String> keys = new ArrayList<>();
        String[] names = new File(getBasePath() + "/horn1/configs").list();
        if (names != null) {
            for (String name : names) {
                keys.add(name);
            }
        }
        return keys;
    }

    /** The key's stored config, or "" when there is none or it was deleted. */
    public String load(String key) {
        File file = getConfigFile(key);
        if (deleted.getBoolean(key, false) || !file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public void store(String key, String content) {
        write(content == null ? "" : content, getConfigFile(key));
        setDeleted(key, false);
    }

    public void removeAll(List<String> keys) {
        for (String key : keys) {
            getConfigFile(key).delete();
        }
    }

    public void write(String content, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
