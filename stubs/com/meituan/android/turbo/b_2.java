/** Stand-in for the maker's Turbo JSON library (shrinker name of its type helper): c builds the generic type raw<args...>. */
package com.meituan.android.turbo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class b_2 {
    private b_2() {
    }

    public static Type c(Class<?> raw, Type... args) {
        return TypeToken.getParameterized(raw, args).getType();
    }
}
