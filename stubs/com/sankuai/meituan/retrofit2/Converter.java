package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit: converts a value to another form ({@link k} under its readable name). */
public interface Converter<F, T> extends k<F, T> {

    /** Makes converters for a type; returns null for types it doesn't handle. */
    abstract class ConverterFactory extends k.a {
    }
}
