/*
 * Converts an Android SparseLongArray to and from a JSON object holding an mSize count, an mKeys
 * int array and an mValues long array, with keys and values paired by index. The shared INSTANCE
 * is the only object the class itself creates, and JSON null maps to a null array in both
 * directions.
 */
package com.meituan.android.turbo.converter;

import android.annotation.SuppressLint;
import android.util.SparseLongArray;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.meituan.android.turbo.exceptions.TurboException;

public final class SparseLongArrayConverter extends TypeConverter {

    public static final SparseLongArrayConverter INSTANCE = new SparseLongArrayConverter();
    
    @Override
    @SuppressLint("NewApi")
    public final <T> T read(Type type, JsonReader reader) throws IOException, TurboException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // Fields may arrive in any order, so the count, keys and values are gathered first and the
        // array is built only after the whole object has been read; unknown fields are skipped.
        int length = 0;
        List<Integer> keyList = new ArrayList<Integer>();
        List<Long> valueList = new ArrayList<Long>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("mSize".equals(name)) {
                length = reader.nextInt();
            } else if ("mKeys".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    keyList.add(reader.nextInt());
                }
                reader.endArray();
            } else if ("mValues".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    valueList.add(reader.nextLong());
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        
        SparseLongArray array = new SparseLongArray(length);
        // Only the first mSize pairs are inserted; for {"mSize":2,"mKeys":[3,7],"mValues":[10,20]}
        // this calls put(3,10) and then put(7,20).
        for (int index = 0; index < length; index++) {
            array.put(keyList.get(index), valueList.get(index));
        }
        return (T) array;
    }

    @Override
    @SuppressLint("NewApi")
    public final <T> void write(T value, JsonWriter writer) throws IOException, TurboException {
        SparseLongArray array = (SparseLongArray) value;
        if (array == null) {
            writer.nullValue();
            return;
        }
        
        // Keys are read with keyAt in index order, so mKeys lists them in ascending order and the
        // same position in mValues holds each key's value, which is the pairing read expects.
        int length = array.size();
        writer.beginObject();
        
        writer.name("mSize");
        writer.value(length);
        
        writer.name("mKeys");
        writer.beginArray();
        for (int index = 0; index < length; index++) {
            writer.value(array.keyAt(index));
        }
        writer.endArray();
        
        writer.name("mValues");
        writer.beginArray();
        for (int index = 0; index < length; index++) {
            writer.value(array.valueAt(index));
        }
        writer.endArray();
        
        writer.endObject();
    }

}
