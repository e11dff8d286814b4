package com.meituan.passport.clickaction;

/** Stand-in for the maker's passport ValueHolder: the request value holder under its other name. */
public class ValueHolder<T> extends ClickActionValue<T> {
    public ValueHolder(T value) {
        super(value);
    }
}
