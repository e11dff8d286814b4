/*
 * Wraps Gson's normal adapter for a type with a check that fields marked REQUIRED through FieldDoc
 * are non-null after parsing. create scans the type's fields once per type and returns the plain
 * delegate when none are required, so such types get no wrapper. Writing passes straight through;
 * only read adds the check.
 */
package com.fenrevik.aiyum.foundation.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.fenrevik.aiyum.foundation.annotation.FieldDoc;
import com.fenrevik.aiyum.foundation.annotation.Requiredness;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截 FieldDoc 注解中的标注的 Required 字段，如果为空，抛出 JsonParseException
 */
class RequiredFieldTypeAdapterFactory implements TypeAdapterFactory {

    public RequiredFieldTypeAdapterFactory() {}

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper reads with the adapter Gson would
        // otherwise use and does not call itself again.
        TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        Class<?> rawType = type.getRawType();
        List<Field> requiredFields = new ArrayList<>();
        // getDeclaredFields leaves out inherited fields, so only fields declared on the raw type
        // itself are checked.
        for (Field field : rawType.getDeclaredFields()) {
            FieldDoc doc = field.getAnnotation(FieldDoc.class);
            // 如果有注解
            if (doc != null) {
                if (doc.requiredness() == Requiredness.REQUIRED) {
                    field.setAccessible(true);
                    requiredFields.add(field);
                }
            }
        }
        if (requiredFields.isEmpty()) {
            return delegate;
        }
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                T res = delegate.read(in);
                // A JSON null gives null back without checking any fields.
                if (res == null) {
                    return null;
                }
                for (Field field : requiredFields) {
                    try {
                        // field.get boxes primitive values, which are never null, so only
                        // reference fields can fail here. The first missing field stops parsing,
                        // and its name goes into the message.
                        if (field.get(res) == null) {
                            throw new JsonParseException("Missing required field: " + field.getName());
                        }
                    } catch (IllegalAccessException e) {
                        // 理论上不会走到这里
                        throw new RuntimeException(e);
                    }
                }
                return res;
            }

        };
    }
}
