/** Stand-in for the maker's multiprocess IPC library (shrinker-renamed marker interface): the type its placeholder implementation fills. */
package com.android.meituan.multiprocess;

public interface ReplyActionListener {
}
