/*
 * Wraps a Gson adapter so that a read failure is logged and returns null instead of propagating.
 * Writes pass straight through to the wrapped adapter.
 */
package com.sankuai.eh.component.service.tools;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("rawtypes")
public final class SafeTypeAdapter extends TypeAdapter {

    public final TypeAdapter delegate;

    public SafeTypeAdapter(final TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        try {
            return delegate.read(in);
        } catch (Exception e) {
            EHLog.logException(e);
            // After a failure, this consumes one pending name or value so the reader can move on.
            // At the end of an object or array it skips nothing.
            if (in.hasNext()) {
                if (in.peek() == JsonToken.NAME) {
                    in.nextName();
                } else {
                    in.skipValue();
                }
            }
            return null;
        }
    }
}
