package com.meituan.android.turbo.converter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.meituan.android.turbo.exceptions.TurboException;

import java.io.IOException;
import java.lang.reflect.Type;

/** Stand-in for the maker's Turbo JSON library: reads and writes one type on a Gson stream. */
public abstract class TypeConverter {
    public abstract <T> T read(Type type, JsonReader reader) throws IOException, TurboException;

    public abstract <T> void write(T value, JsonWriter writer) throws IOException, TurboException;
}
