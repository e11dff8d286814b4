/*
 * Keeps a short history list: an indexed insert drops the last entry once maxSize is reached, and
 * toString renders the entries as a JSON array string.
 */
package com.meituan.passport.utils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个具有长短的历史列表.
 */
public final class BoundedHistoryList<E> extends LinkedList<E> {
    public int maxSize = 3;

    @Override
    public final void add(int location, E object) {
        // Evicts the tail before inserting. With maxSize 3 and [a, b, c], add(0, d) removes c and
        // gives [d, a, b].
        if (size() >= maxSize) {
            remove(size() - 1);
        }
        super.add(location, object);
    }

    @Override
    public final String toString() {
        Iterator<E> iterator = iterator();
        if (!iterator.hasNext()) {
            // An empty list renders as the empty string, not as "[]".
            return "";
        }
        JSONArray array = new JSONArray();
        for (; ; ) {
            E object = iterator.next();
            if (object != null) {
                try {
                    // Each non-null element's text must parse as a JSON object. Null elements are
                    // skipped, and parse failures go to throwIfDebug instead of into the array.
                    array.put(new JSONObject(object.toString()));
                } catch (JSONException e) {
                    PassportSupport.throwIfDebug(e);
                }
            }
            if (!iterator.hasNext()) {
                return array.toString();
            }
        }
    }
}
