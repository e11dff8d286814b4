/** Stand-in for the maker's WebView engine settings: a SharedPreferences over a CIPStorageCenter whose editor buffers edits and writes them with ConfigWriteTask. */
package com.meituan.mtwebkit.internal;

import android.content.SharedPreferences;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class LikeReplyCallback implements SharedPreferences {
    /** Marks a key the editor removes. */
    public static final Object REMOVED_MARKER = new Object();

    public final CIPStorageCenter editor;

    public LikeReplyCallback(CIPStorageCenter editor) {
        this.editor = editor;
    }

    @Override
    public Map<String, ?> getAll() {
        return editor.getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return editor.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return editor.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return editor.getInteger(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return editor.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return editor.asSharedPreferences().getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return editor.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return editor.isExist(key);
    }

    @Override
    public Editor edit() {
        return new ConfigEditorOwner(this);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        editor.asSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        editor.asSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** The edits buffered until apply or commit. */
    public static final class ConfigSnapshot {
        public boolean clearAll;
        public final Map<String, Object> values = new HashMap<>();
    }

    /** The editor: buffers edits and writes them in one ConfigWriteTask. */
    public static final class ConfigEditorOwner implements Editor {
        private static final ExecutorService WRITER = Jarvis.newSingleThreadExecutor("mtwebview-config");
        public final LikeReplyCallback outer;
        private ConfigSnapshot pending = new ConfigSnapshot();

        public ConfigEditorOwner(LikeReplyCallback outer) {
            this.outer = outer;
        }

        private Editor put(String key, Object value) {
            synchronized (this) {
                pending.values.put(key, value);
            }
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            return put(key, value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            return put(key, values);
        }

        @Override
        public Editor putInt(String key, int value) {
            return put(key, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return put(key, value);
        }

        @Override
        public Editor putFloat(String key, float value) {
            return put(key, value);
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return put(key, value);
        }

        @Override
        public Editor remove(String key) {
            return put(key, REMOVED_MARKER);
        }

        @Override
        public Editor clear() {
            synchronized (this) {
                pending.clearAll = true;
            }
            return this;
        }

        private ConfigWriteTask take() {
            synchronized (this) {
                ConfigSnapshot snapshot = pending;
                pending = new ConfigSnapshot();
                return new ConfigWriteTask(this, snapshot);
            }
        }

        @Override
        public boolean commit() {
            take().run();
            return true;
        }

        @Override
        public void apply() {
            WRITER.execute(take());
        }
    }
}
