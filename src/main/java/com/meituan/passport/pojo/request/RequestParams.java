/*
 * Base type for request parameters. It keeps three lists of KeyValue pairs whose values live in
 * ClickActionValue holders, and lets subclasses add fields, validate and release their own
 * holders. buildMap is the entry point: it returns null for invalid params; otherwise it copies
 * the non-null thirdParams values into a new HashMap and then lets addFieldMap add subclass
 * fields. Here firstParams is only stored and searched, and secondParams is only cleared.
 * releaseAll clears every list holder, then calls release for the subclass's own fields.
 */
package com.meituan.passport.pojo.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.pojo.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数基类，参数按三组 KeyValue 保存
 */

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class RequestParams {

    public ArrayList<KeyValue> firstParams;

    public ArrayList<KeyValue> secondParams;

    // 构建请求参数时写入 map
    public ArrayList<KeyValue> thirdParams;

    // Entries with an empty key or a null holder are dropped. The list is created on first use and
    // keeps duplicates, so the later of two equal keys wins in buildMap because HashMap.put
    // overwrites.
    public final void addThirdParam(String key, ClickActionValue<String> value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (thirdParams == null) {
                thirdParams = new ArrayList<>();
            }
            thirdParams.add(new KeyValue(key, value));
        }
    }

    // Unlike addThirdParam, a null holder is accepted here, which is why releaseAll checks
    // firstParams values for null.
    public final void addFirstParam(String key, ClickActionValue<String> value) {
        if (!TextUtils.isEmpty(key)) {
            if (firstParams == null) {
                firstParams = new ArrayList<>();
            }
            firstParams.add(new KeyValue(key, value));
        }
    }

    // Returns the first match, so with duplicate keys the earliest entry wins; returns null when
    // the list is missing or has no such key.
    public final ClickActionValue<String> findFirstParam(@NonNull String key) {
        if (firstParams != null) {
            for (KeyValue field : firstParams) {
                if (TextUtils.equals(key, field.key)) {
                    return field.value;
                }
            }
        }
        return null;
    }

    public void release() {
    }


    public void addFieldMap(Map<String, Object> map) {

    }

    public final void releaseAll() {
        if (firstParams != null) {
            for (KeyValue field : firstParams) {
                if (field.value != null) {
                    field.value.clear();
                }
            }
        }
        if (secondParams != null) {
            for (KeyValue field : secondParams) {
                field.value.clear();
            }
        }
        if (thirdParams != null) {
            for (KeyValue field : thirdParams) {
                field.value.clear();
            }
        }
        this.release();
    }

    public boolean isValid() {
        return true;
    }

    // Called before the request is sent again; the parameters stay as they are.
    public void prepare() {
    }

    // A null value leaves the key out entirely, so a key already in the map keeps its earlier
    // value.
    public final void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (map != null && value != null) {
            map.put(key, value);
        }
    }

    public final Map<String, Object> buildMap() {
        if (!isValid()) return null;
        HashMap<String, Object> hashMap = new HashMap<>();
        if (thirdParams != null) {
            for (KeyValue field : thirdParams) {
                putIfNotNull(hashMap, field.key, field.value.get());
            }
        }
        // Runs after the list entries, so a subclass field replaces a thirdParams entry with the
        // same key.
        addFieldMap(hashMap);
        return hashMap;
    }

    // Builds the whole map only to read loginType; invalid params, a missing key or a non-String
    // value all yield null.
    public final ClickActionValue getLoginType() {
        Map<String, Object> map = buildMap();
        Object type = null;
        if (map != null && !map.isEmpty()) {
            type = map.get("loginType");
        }
        ClickActionValue loginType = null;
        if (type instanceof String) {
            loginType = new ClickActionValue((String) type);
        }
        return loginType;
    }
}
