/*
 * Provides a lenient shared Gson and the SubBundleData model, whose fields bind to the JSON keys
 * bundleId, pageName, data and dataId.
 */
package com.meituan.msi.util;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.msi.annotations.MsiSupport;

import java.util.Map;

public final class NestedPagePreloadHornConfig {
  /**
   * Lenient parsing accepts looser JSON such as unquoted names or single-quoted strings.
   */
  public final static Gson gson = new GsonBuilder().setLenient().create();

  static {
    new ConfigHolder();
  }

  @MsiSupport
  public static class SubBundleData {

    @SerializedName("bundleId")
    public String bundleId;

    @SerializedName("pageName")
    public String pageName;

    @SerializedName("data")
    public Map<String, Object> data;

    @SerializedName("dataId")
    public String dataId;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public static final class ConfigHolder {
  }
}
