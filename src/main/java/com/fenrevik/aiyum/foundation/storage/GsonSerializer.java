/*
 * Converts values to and from JSON text with a new Gson on each call for the object accessors in
 * BaseStorage, decoding into the type held by the TypeToken given at construction.
 */
package com.fenrevik.aiyum.foundation.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.h0;

public final class GsonSerializer implements h0<Object> {
    public final TypeToken typeToken;

    public GsonSerializer(TypeToken typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public String serializeAsString(Object object) {
        return new Gson().toJson(object);
    }

    @Override
    public Object deserializeFromString(String data) {
        // Any failure, including malformed JSON or data that does not fit the token's type,
        // returns null instead of throwing.
        try {
            return new Gson().fromJson(data, typeToken.getType());
        } catch (Throwable t) {
            return null;
        }
    }
}
