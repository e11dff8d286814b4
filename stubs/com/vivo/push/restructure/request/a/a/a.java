/** Stand-in for the vivo push SDK (a device push service, not served): the data stream a request is written to and read back from, in order (kept as a JSON array). */
package com.vivo.push.restructure.request.a.a;

import org.json.JSONArray;
import org.json.JSONException;

public final class a {
    private final JSONArray values;
    private int next;

    public a() {
        this(new JSONArray());
    }

    public a(JSONArray values) {
        this.values = values;
    }

    public JSONArray values() {
        return values;
    }

    public void a(String value) {
        values.put(value);
    }

    public void a(int value) {
        values.put(value);
    }

    public void a(long value) {
        values.put(value);
    }

    public int a() throws JSONException {
        return values.getInt(next++);
    }

    public long b() throws JSONException {
        return values.getLong(next++);
    }

    public String c() throws JSONException {
        return values.getString(next++);
    }
}
