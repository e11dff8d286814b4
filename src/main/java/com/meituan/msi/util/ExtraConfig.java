/*
 * Holds an empty config bean plus a lenient Gson; ExtraConfigCallback replaces the bean when new
 * JSON parses.
 */
package com.meituan.msi.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class ExtraConfig {

  public static final Gson gson = new GsonBuilder().setLenient().create();

  public static ExtraConfigBean config = new ExtraConfigBean();

  public static final class ExtraConfigBean {

  }

}
