package com.meituan.passport.clickaction;

/**
 * Stand-in for the maker's passport request value holder: one parameter of a sign-in request,
 * cleared once the request is done so no secret stays in memory.
 */
public class ClickActionValue<T> {
    public T value;

    public ClickActionValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public T getValue() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public void clear() {
        value = null;
    }

    public void reset() {
        value = null;
    }
}
