/*
 * Reports true only when at least one enabled accessibility service gives spoken feedback and
 * touch exploration is on, using the AccessibilityManager from MsiGlobals.appContext; a missing
 * manager yields false.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.meituan.msi.MsiGlobals;

import java.util.List;

/**
 * accessibility判断工具
 */
public final class AccessibilityUtil {

  public static boolean isAccessibilityEnabled() {
    Context context = MsiGlobals.appContext;
    AccessibilityManager accessibilityManager =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    if (accessibilityManager == null) {
      return false;
    }

    List<android.accessibilityservice.AccessibilityServiceInfo> serviceInfoList =
        accessibilityManager.getEnabledAccessibilityServiceList(
            android.accessibilityservice.AccessibilityServiceInfo.FEEDBACK_SPOKEN);
    // Both conditions are required: a spoken-feedback service with touch exploration off returns
    // false.
    boolean result = !serviceInfoList.isEmpty() && accessibilityManager.isTouchExplorationEnabled();
    return result;
  }
}
