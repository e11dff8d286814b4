/*
 * Turns objects into JSON with one shared Gson. That Gson writes only fields marked @Expose and
 * writes byte arrays as Base64 strings with no padding and no line breaks. toJson also stores the
 * produced text on any BaseBean it serializes, so the bean keeps the exact JSON it was turned
 * into.
 */
package com.dianping.sdk.pike.util;

import android.util.Base64;

import com.dianping.sdk.pike.packet.BaseBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class JsonUtils {
    /**
     * The hierarchy adapter makes every byte[] field use ByteArrayJsonAdapter instead of Gson's
     * default number array.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeHierarchyAdapter(byte[].class, new ByteArrayJsonAdapter())
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    public static String toJson(Object object) {
        String json = gson.toJson(object);
        // The bean gets the JSON only after serialization finishes, so the raw text it stores is
        // identical to the returned string.
        if (object instanceof BaseBean) {
            ((BaseBean) object).setRawJson(json);
        }
        return json;
    }

    public static final class ByteArrayJsonAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        private ByteArrayJsonAdapter() {}

        @Override
        public final JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            // Without padding, one byte becomes two characters instead of a four-character block
            // ending in "==".
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP | Base64.NO_PADDING));
        }

        @Override
        public final byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Decoding uses the same flags as encoding, so strings this adapter produced read back
            // to the same bytes.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP | Base64.NO_PADDING);
        }
    }
}
