package com.meituan.android.common.locate.platform.logs;

/** Stand-in for the maker's locate SDK: the base of its singleton log collectors (no members are called). */
public class LogDataWrapper {
}
