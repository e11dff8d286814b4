/*
 * Converts org.json trees into plain Java structures, keeping their nesting, and filters out
 * non-finite numbers. flattenJson copies each key into a map: nested objects become HashMaps, and
 * arrays become ArrayLists whose object elements are converted too. removeNonFiniteValues rebuilds
 * an object without NaN or infinite Float or Double values, and appends each dropped key to a
 * caller-supplied array.
 */
package com.meituan.android.common.statistics.channel;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json扁平预处理
 */
public final class JsonFlattener {

    /**
     * 静态内部类单例
     */
    private JsonFlattener() {
    }

    public static final class SingletonHolder {
        public static final JsonFlattener INSTANCE = new JsonFlattener();

        private SingletonHolder(){}
    }

    public final void flattenJson(JSONObject jsonObject, Map result) {
        if (jsonObject == null) {
            return;
        }
        // An exception ends the walk early, leaving in result whatever keys were already copied.
        try {

            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                Object value = jsonObject.opt(key);
                if (value instanceof JSONObject) {
                    HashMap innerMap = new HashMap();
                    flattenJson((JSONObject) value, innerMap);
                    result.put(key, innerMap);
                    continue;
                }

                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    ArrayList<Object> list = new ArrayList();
                    // Only objects directly inside the array are converted. For example,
                    // [{a:1},[2]] becomes a list holding a map {a=1} and the inner JSONArray
                    // unchanged.
                    for (int i = 0; i < array.length(); i++) {
                        Object object = array.opt(i);
                        if (object instanceof JSONObject) {
                            HashMap innerMap = new HashMap();
                            flattenJson((JSONObject) object, innerMap);
                            list.add(innerMap);
                        } else {
                            list.add(object);
                        }
                    }
                    result.put(key, list);
                    continue;
                }
                // Every other value, including JSONObject.NULL, is stored as is.
                result.put(key, value);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns true only for a NaN or infinite Double or Float; integers, strings and null all give
     * false.
     */
    public final boolean isNonFiniteNumber(Object input) {
        if (input instanceof Double) {
            double doubleVal = (Double) input;
            return Double.isNaN(doubleVal) || Double.isInfinite(doubleVal);
        } else if (input instanceof Float) {
            float floatVal = (Float) input;
            return Float.isNaN(floatVal) || Float.isInfinite(floatVal);
        }

        return false;
    }

    public final JSONObject removeNonFiniteValues(@NonNull JSONObject input, @NonNull JSONArray outputArray) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Iterator<String> iterator = input.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                Object value = input.opt(key);
                if (value instanceof JSONObject) {   //如果元素为 JSONObject
                    // Nested objects are cleaned recursively with the same outputArray, so dropped
                    // keys from any depth land in one list without their path. For example,
                    // {a:NaN, b:{a:Infinity}} yields {b:{}} and ["a","a"]. Arrays are copied
                    // unchanged, so non-finite numbers inside them remain.
                    value = removeNonFiniteValues((JSONObject) value, outputArray);
                } else if (isNonFiniteNumber(value)) { //如果元素为float或double 且为非有限的数字，这类数据会导致JSONException
                    outputArray.put(key);
                    continue;
                }
                jsonObject.put(key, value);
            }
        } catch (Exception e) {
            //ignore
        }
        // After an exception, the partial copy built so far is returned.
        return jsonObject;
    }
}
