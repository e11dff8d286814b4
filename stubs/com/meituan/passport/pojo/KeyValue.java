package com.meituan.passport.pojo;

import com.meituan.passport.clickaction.ClickActionValue;

/** Stand-in for the maker's passport KeyValue: one named parameter of a sign-in request. */
public class KeyValue {
    public final String key;
    public final ClickActionValue<String> value;

    public KeyValue(String key, ClickActionValue<String> value) {
        this.key = key;
        this.value = value;
    }
}
