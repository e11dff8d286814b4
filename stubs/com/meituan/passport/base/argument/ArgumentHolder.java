package com.meituan.passport.base.argument;

import java.util.HashMap;

/** Stand-in for the maker's passport ArgumentHolder: the arguments one passport page keeps. */
public class ArgumentHolder {
    public final HashMap<String, Object> values = new HashMap<>();
}
