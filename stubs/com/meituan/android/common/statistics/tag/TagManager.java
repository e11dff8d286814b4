package com.meituan.android.common.statistics.tag;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Stand-in for the statistics SDK's tag store: tags written by key (merged field by field) and the page names they were set under, cleared when the launch source changes. */
public final class TagManager {
    private static final TagManager INSTANCE = new TagManager();

    private final Map<String, Map<String, Object>> tags = new HashMap<>();
    private final List<String> pageNames = new ArrayList<>();

    private TagManager() {
    }

    public static TagManager getInstance() {
        return INSTANCE;
    }

    public synchronized void writeTag(String key, Map<String, Object> value) {
        if (key == null || value == null) {
            return;
        }
        Map<String, Object> existing = tags.get(key);
        if (existing == null) {
            existing = new HashMap<>();
            tags.put(key, existing);
        }
        existing.putAll(value);
    }

    public synchronized void writeTag(String key, JSONObject value) {
        if (value == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = value.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, value.opt(k));
        }
        writeTag(key, map);
    }

    public synchronized void insertPageName(String pageName) {
        if (pageName != null) {
            pageNames.add(pageName);
        }
    }

    public synchronized void updatePageName(String oldName, String newName) {
        int i = pageNames.lastIndexOf(oldName);
        if (i >= 0 && newName != null) {
            pageNames.set(i, newName);
        }
    }

    public synchronized void clear() {
        tags.clear();
        pageNames.clear();
    }
}
