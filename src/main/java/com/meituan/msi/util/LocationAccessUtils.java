/*
 * Answers two location questions: whether either one-shot or continuous location permission has
 * been granted for the app, and whether any of the network, GPS or passive providers is enabled.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.location.LocationManager;

import com.meituan.msi.privacy.permission.PermissionUtils;

@SuppressWarnings("UnusedDeclaration")
public final class LocationAccessUtils {


  public static boolean hasLocationPermission(Context context, String appId) {
    // 只要有一个被授权过就可以判定有位置权限
    return PermissionUtils.hasPermission(context, "Locate.once", appId, false) ||
        PermissionUtils.hasPermission(context, "Locate.continuous", appId, false);
  }

  /**
   * 判断定位服务是否可用
   * @param context 上下文
   */
  public static boolean isLocationEnabled(Context context) {

    // A null service is reported as location disabled.
    LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);

    if (locationManager == null) {
      return false;
    } else {
      // Stops at the first enabled provider, checking network, then GPS, then passive.
      return locationManager
          .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
          || locationManager
          .isProviderEnabled(LocationManager.GPS_PROVIDER)
          || locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
    }
  }


  /**
   * The private constructor keeps this static-only helper from being instantiated.
   */
  private LocationAccessUtils() {
  }
}
