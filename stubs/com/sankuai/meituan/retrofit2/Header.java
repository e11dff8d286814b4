package com.sankuai.meituan.retrofit2;

/** Stand-in for the maker's retrofit: one HTTP header (name, value). */
public final class Header extends t {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        super(name, value);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
