/*
 * Maps string publish-source codes to constants. The codes are compared as strings and skip some
 * numbers, such as 3 and 4.
 */
package com.fenrevik.aiyum.feature.note;

import androidx.annotation.Keep;

/**
 * 笔记发布来源。
 */
@Keep
public enum NoteSource {

  UNKNOWN("-1"),

  HOME_PLUS("1"),

  POI("2"),

  CONTENT_DETAIL("5"),

  ME_PAGE("6"),

  FEED_PLUS("7"),

  PROGRESS("8"),

  EASY_NOTE("9"),

  HISTORY_NOTE("10"),

  LEVELING_GUIDE("11");

  private final String value;

  NoteSource(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Null, or any code without an exact string match such as "3" or " 1", falls back to UNKNOWN
   * instead of throwing.
   */
  public static NoteSource fromValue(String value) {
    if (value == null) return UNKNOWN;
    for (NoteSource s : values()) {
      if (s.value.equals(value)) return s;
    }
    return UNKNOWN;
  }
}
