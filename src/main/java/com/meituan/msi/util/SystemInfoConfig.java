/*
 * Holds one switch, enabled by default, in a static bean that FixSystemInfoConfigCallback replaces
 * by parsing JSON with the shared lenient Gson.
 */
package com.meituan.msi.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused,NewApi")
@Deprecated
public final class SystemInfoConfig {

  public static final Gson gson = new GsonBuilder().setLenient().create();

  public static SystemInfoSwitch config = new SystemInfoSwitch();

  public static final class SystemInfoSwitch {
    /**
     * Stays true when the JSON omits the key, because Gson keeps the field initializers of the
     * no-arg constructor.
     */
    @SerializedName("enable_fix_system_info")
    public boolean enableFixSystemInfo = true;
  }
}
