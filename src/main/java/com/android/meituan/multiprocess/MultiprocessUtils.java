/*
 * Small static helpers: building a two-entry map, appending a substring plus text to a builder,
 * scaling an ImageView's hash, and rejecting non-null values.
 */
package com.android.meituan.multiprocess;

import android.widget.ImageView;

import java.util.HashMap;

/**
 * 多进程模块共用的小工具方法
 */
public final class MultiprocessUtils {

  public static String appendSubstring(String str, int start, int end, StringBuilder builder, String otherStr) {
    return builder.append(str.substring(start, end)).append(otherStr).toString();
  }

  /**
   * If key2 equals key1, value2 overwrites value1 and the map holds one entry.
   */
  public static HashMap mapOf(String key1, String value1, String key2, String value2) {
    HashMap map = new HashMap();
    map.put(key1, value1);
    map.put(key2, value2);
    return map;
  }

  public static int hashScale(ImageView imageView, int array, int question) {
    return (imageView.hashCode() + array) * question;
  }

  /**
   * Throws ClassCastException for any non-null argument; null passes.
   */
  public static void ensureNull(Object object) {
    if (object != null) {
      throw new ClassCastException();
    }
  }
}
