/*
 * Gathers device traits: a score from the metrics library's device level, total memory cached
 * after the first successful read, and vendor features read by reflection. The vendor checks look
 * up classes that only some systems provide; Class.forName throws when the class is absent, so
 * these methods declare throws Exception and callers must catch.
 */
package com.meituan.msi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.meituan.metrics.util.DeviceUtil;

import java.util.Arrays;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DeviceUtils {

  public static Boolean cachedFlag;

  /**
   * 按设备等级返回90/50/10，无法判断时返回-1
   *
   * @param context 上下文
   */
  public static int getDeviceLevelScore(Context context) {
    DeviceUtil.DeviceLevel level = DeviceUtil.getDeviceLevel(context);
    if (DeviceUtil.DeviceLevel.HIGH == level) {
      return 90;
    }

    if (DeviceUtil.DeviceLevel.MIDDLE == level) {
      return 50;
    }

    if (DeviceUtil.DeviceLevel.LOW == level) {
      return 10;
    }
    // Any other level, including null, maps to -1.
    return -1;
  }

  /**
   * Calls the hidden SystemProperties.get by reflection, passing NONE as the default returned when
   * the property is unset.
   */
  public static String getPhoneType() throws Exception {
    return (String) ReflectUtil.invokeStaticByName("android.os.SystemProperties",
        "get", new Class[]{String.class, String.class}, new Object[]{"hw_sc.build.os.phonetype", "NONE"});

  }

  @VisibleForTesting
  public static long cachedTotalMem = -1;

  /**
   * 获取设备内存大小
   *
   * @param context 上下文
   */
  public static long getTotalMemory(Context context) {
    // Only positive values are cached, so after a -2 or -3 error code the next call tries again.
    if (cachedTotalMem > 0) {
      return cachedTotalMem;
    }
    if (context == null) {
      return -2;
    }

    try {
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      // If the service lookup returns null, the call below throws and the catch returns -3.
      ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      ams.getMemoryInfo(mi);
      cachedTotalMem = mi.totalMem;
    } catch (Exception e) {
      return -3;
    }
    return cachedTotalMem;
  }

  public static final List<String> specialModels = Arrays.asList("ELE-AL00", "ELE-TL00", "ELE-L29", "ELE-L09");

  /**
   * Calls the static getInstance, then getString(key) on that instance; only the exact,
   * case-sensitive string TRUE counts, so null or any other value gives false.
   */
  public static boolean hasSamsungFeature(String key) throws Exception {
    Class<?> clazz = Class.forName("com.samsung.android.feature.SemFloatingFeature");
    Object floatingFeature = ReflectUtil.invokeMethod(clazz, "getInstance", null, null, null);
    Object value = ReflectUtil.invokeMethod(clazz, "getString", floatingFeature, new Class[]{String.class}, new Object[]{key});
    return (value instanceof String) && TextUtils.equals((String) value, "TRUE");
  }

  /**
   * Same pattern as hasSamsungFeature but asks the manager's hasFeature; a non-Boolean result
   * counts as false.
   */
  public static boolean hasFoldFeature() throws Exception {
    Class<?> clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
    Object systemFoldFeature = ReflectUtil.invokeMethod(clazz, "getInstance", null, null, null);
    Object value = ReflectUtil.invokeMethod(clazz, "hasFeature", systemFoldFeature, new Class[]{String.class}, new Object[]{"oplus.hardware.type.fold"});
    return value instanceof Boolean && (Boolean) value;
  }

  /**
   * Identical to hasFoldFeature except for the feature key it asks about.
   */
  public static boolean hasFoldDisplayRemapDisabled() throws Exception {
    Class<?> clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
    Object systemFoldFeature = ReflectUtil.invokeMethod(clazz, "getInstance", null, null, null);
    Object value = ReflectUtil.invokeMethod(clazz, "hasFeature", systemFoldFeature, new Class[]{String.class}, new Object[]{"oplus.software.fold_remap_display_disabled"});
    return value instanceof Boolean && (Boolean) value;
  }

  /**
   * Reads an integer property with 0 as the default; only the value 2 gives true.
   */
  public static boolean isDualScreen() throws Exception {
    Object value = ReflectUtil.invokeStaticByName("android.os.SystemProperties",
        "getInt", new Class[]{String.class, int.class}, new Object[]{"persist.sys.muiltdisplay_type", 0});
    return value instanceof Integer && ((Integer) value) == 2;
  }
}
