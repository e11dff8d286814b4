// mapi archive object: one record of a mapi response body (its bytes, after the O/Q tag); like ArchiveRecord, the stand-in API server sends records as UTF-8 JSON.
package com.dianping.archive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class DPObject {
    public final byte[] bytes;
    public final int offset;
    public final int length;
    private JsonElement tree;

    public DPObject(byte[] bytes, int offset, int length) {
        if (length > 0 && (bytes[offset] == 'O' || bytes[offset] == 'Q')) {
            offset++;
            length--;
        }
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /** An 'A' body: the array's records, one DPObject each; null when it isn't an array. */
    public static DPObject[] m(byte[] bytes, int length) {
        JsonElement e = parse(bytes, 1, length - 1);
        if (e == null || !e.isJsonArray()) {
            return null;
        }
        JsonArray array = e.getAsJsonArray();
        DPObject[] out = new DPObject[array.size()];
        for (int i = 0; i < out.length; i++) {
            byte[] item = array.get(i).toString().getBytes(StandardCharsets.UTF_8);
            out[i] = new DPObject(item, 0, item.length);
        }
        return out;
    }

    private static JsonElement parse(byte[] bytes, int offset, int length) {
        try {
            return JsonParser.parseString(new String(bytes, offset, length, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonElement tree() {
        if (tree == null) {
            tree = parse(bytes, offset, length);
        }
        return tree;
    }

    /** The named field as text; null when absent. */
    public String getString(String name) {
        JsonElement e = tree();
        if (e == null || !e.isJsonObject()) {
            return null;
        }
        JsonElement v = ((JsonObject) e).get(name);
        if (v == null || v.isJsonNull()) {
            return null;
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** The record as a string array (a body that is a list of text parts); null when it isn't one. */
    public String[] getStringArray() {
        JsonElement e = tree();
        if (e == null || !e.isJsonArray()) {
            return null;
        }
        JsonArray array = e.getAsJsonArray();
        String[] out = new String[array.size()];
        for (int i = 0; i < out.length; i++) {
            JsonElement v = array.get(i);
            out[i] = v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }
        return out;
    }
}
