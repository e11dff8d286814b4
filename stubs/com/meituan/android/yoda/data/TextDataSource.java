/** Stand-in for the maker's risk-verification SDK: the verification lists a request offers, read from their JSON text (an array of arrays of verification types). */
package com.meituan.android.yoda.data;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class TextDataSource {
    public final List<ArrayList<Object>> items = new ArrayList<>();

    /** Text that does not parse gives no lists. */
    public TextDataSource(String text) {
        try {
            JSONArray lists = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < lists.length(); i++) {
                JSONArray list = lists.optJSONArray(i);
                ArrayList<Object> types = new ArrayList<>();
                for (int j = 0; list != null && j < list.length(); j++) {
                    types.add(list.get(j));
                }
                items.add(types);
            }
        } catch (JSONException e) {
            items.clear();
        }
    }
}
