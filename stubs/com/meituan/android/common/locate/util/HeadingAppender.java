package com.meituan.android.common.locate.util;

/** Stand-in for the maker's locate SDK: the base of a provider that adds data to located points while it runs. */
public abstract class HeadingAppender {
    public abstract String getName();

    public abstract void start();

    public abstract void stop();
}
