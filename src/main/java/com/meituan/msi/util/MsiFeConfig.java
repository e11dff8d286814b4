/*
 * Groups @MsiSupport data classes describing per-bundle field-report sampling and per-business
 * container config, along with a listener interface for config changes and a shared slot for the
 * current config.
 */
package com.meituan.msi.util;

import com.meituan.msi.annotations.MsiSupport;

import java.util.HashSet;
import java.util.List;

public final class MsiFeConfig {
  @MsiSupport
  public static class FieldsReportConfigBean {
    public boolean fieldsReportSwitch;

    public float defaultSampleRate;

    public String minMsiFeVersion;

    @MsiSupport
    public static class SampleConfigBean {
      public List<String> bundleIds;

      public float sampleRate;
    }

    public List<SampleConfigBean> sampleConfig;

    public String env;

    public List<String> filterApis;
  }

  @MsiSupport
  public static class BizConfig {

    public String bizTag;

    public boolean useFeSampleRate;
  }

  @MsiSupport
  public static class BizContainerConfig {

    public String env;

    public List<BizConfig> bizConfigs;
  }

  public static final class FeConfigData {

  }

  public interface FeConfigListener {

    void onConfigChanged(FeConfigData value);
  }

  /**
   * volatile, so a new reference written on one thread is seen by readers on other threads.
   */
  public static volatile FeConfigData current;

  public static HashSet ignoreSet = new HashSet();
}
