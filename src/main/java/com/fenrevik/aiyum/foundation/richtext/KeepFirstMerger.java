package com.fenrevik.aiyum.foundation.richtext;

import java.util.function.BinaryOperator;

// Keeps the first value when two keys collide.
public final class KeepFirstMerger implements BinaryOperator<String> {
    public static final KeepFirstMerger INSTANCE = new KeepFirstMerger();

    @Override
    public String apply(String str1, String str2) {
        // Collectors.toMap throws on a duplicate key unless a merger is given.
        return str1;
    }
}
