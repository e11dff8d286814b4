package com.sankuai.meituan.retrofit2.exception;

import java.io.IOException;

/** Stand-in for the maker's retrofit (shrinker name): a network failure carrying an error code a. */
public class c_2 extends IOException {
    public final int a;

    public c_2(int code, String message, Throwable cause) {
        super(message, cause);
        this.a = code;
    }
}
