package com.meituan.android.common.locate.loader;

/** Stand-in for the maker's locate SDK: the base of a loader's strategy; threshold is the least accuracy gain that replaces a fix. */
public abstract class LocationConfig implements NamedLoader {
    public float threshold;
}
