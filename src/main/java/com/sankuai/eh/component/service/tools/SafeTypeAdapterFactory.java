/*
 * Gson factory that wraps the adapter Gson would otherwise choose for each type in
 * SafeTypeAdapter, which makes reads of those types tolerant of bad input.
 */
package com.sankuai.eh.component.service.tools;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class SafeTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new SafeTypeAdapter(delegate);
    }
}
