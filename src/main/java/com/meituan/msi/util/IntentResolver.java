/*
 * Finds the activity that would handle an intent. resolveActivitySafely tries default-category
 * matches first, then retries with no flags, logging and swallowing RuntimeExceptions.
 * canResolveActivity does only the default-category lookup.
 */
package com.meituan.msi.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meituan.msi.log.MsiLog;

public final class IntentResolver {

  public static ResolveInfo resolveActivitySafely(PackageManager pm, Intent intent) {
    ResolveInfo resolveInfo = null;
    try {
      resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    } catch (RuntimeException e) {
      MsiLog.e("openLink resolveActivity(MATCH_DEFAULT_ONLY) RuntimeException");
    }

    // Also retries when a result came back without activityInfo.
    if (resolveInfo == null || resolveInfo.activityInfo == null) {
      try {
        resolveInfo = pm.resolveActivity(intent, 0);
      } catch (RuntimeException e) {
        MsiLog.e("openLink resolveActivity RuntimeException");
      }
    }
    return resolveInfo;
  }

  public static boolean canResolveActivity(PackageManager pm, Intent intent) {
    if (pm == null) {
      return false;
    }

    // Not wrapped in try, so a RuntimeException from the package manager reaches the caller.
    ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return resolveInfo != null && resolveInfo.activityInfo != null;
  }
}
