/*
 * Compares dotted version strings segment by segment and returns a negative, zero or positive int
 * in the manner of a Comparator; null sorts before any string.
 */
package com.meituan.met.mercury.load.utils;

public final class VersionUtils {

  public static int compareVersions(final String str1, final String str2) {
    if (null == str1 && null == str2) {
      return 0;
    }

    if (null == str1) {
      return -1;
    }

    if (null == str2) {
      return 1;
    }

    String[] sub1 = str1.split("\\.");
    String[] sub2 = str2.split("\\.");
    int s1Len = sub1.length;
    int s2Len = sub2.length;
    int minLen = Math.min(s1Len, s2Len);
    int diff = 0;
    for (int i = 0; i < minLen; i++) {
      // A longer segment wins before any text comparison, so "10" beats "9". Segments of equal
      // length compare lexically, so "1.10" against "1.9" gives 1.
      diff = sub1[i].length() - sub2[i].length();
      if (0 != diff) {
        break;
      }

      diff = sub1[i].compareTo(sub2[i]);
      if (0 != diff) {
        break;
      }
    }
    // If every shared segment matches, the string with more segments is greater: "1.2.0" against
    // "1.2" returns 1.
    return 0 == diff ? s1Len - s2Len : diff;
  }
}
