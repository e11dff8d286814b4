/*
 * Callback used by MmkvObjectStorage.getAll that, on a true report, replaces each object index
 * entry in resultMap with the object's file content under its unprefixed key.
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GetAllCallback implements MMKV.ICallBack {
    public final MmkvObjectStorage mmkvStorage;
    public final HashMap<String, Object> resultMap;

    public GetAllCallback(MmkvObjectStorage mmkvStorage, HashMap<String, Object> resultMap) {
        this.mmkvStorage = mmkvStorage;
        this.resultMap = resultMap;
    }

    @Override // com.meituan.android.cipstorage.MMKV.ICallBack
    public void callback(boolean b) {
        // On a false report resultMap is left untouched here.
        if (!b) {
            return;
        }
        Iterator<Map.Entry<String, Object>> pairs = this.resultMap.entrySet().iterator();
        // Replacements are gathered in a separate map and merged after the loop, because putting
        // into resultMap while iterating it would throw ConcurrentModificationException; only
        // iterator.remove is allowed mid-loop.
        Map<String, Object> objects = new HashMap<>();
        while (pairs.hasNext()) {
            String key = pairs.next().getKey();
            if (key.startsWith(MmkvObjectStorage.OBJECT_PREFIX)) {
                // For example "::Object::user" becomes "user", and its value is whatever
                // readObjectFromFile returns, which can be null.
                String objectKey = key.substring(MmkvObjectStorage.OBJECT_PREFIX.length());
                objects.put(objectKey, MmkvObjectStorage.readObjectFromFile(this.mmkvStorage, objectKey));
                pairs.remove();
            }
        }
        // If a plain key equal to an unprefixed object key is already present, putAll replaces its
        // value with the object content.
        this.resultMap.putAll(objects);
    }
}
