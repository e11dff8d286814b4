/** Stand-in for the maker's location SDK (shrinker-renamed listener): the locate listener the city controller's requestLocateCityId takes. */
package com.meituan.android.common.locate;

public interface ReplyActionListener {
}
