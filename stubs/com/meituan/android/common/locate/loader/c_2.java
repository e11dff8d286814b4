package com.meituan.android.common.locate.loader;

/** Stand-in for the maker's locate SDK: the shrinker's name under which callers build LocateOptionsImpl. */
public class c_2 extends LocateOptionsImpl {
}
