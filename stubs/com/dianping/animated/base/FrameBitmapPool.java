/** Stand-in for the maker's animated-image library: the pool frame bitmaps may come from (no members are called). */
package com.dianping.animated.base;

public class FrameBitmapPool {
}
