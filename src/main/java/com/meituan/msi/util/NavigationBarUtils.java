/*
 * Measures the bottom system navigation bar in pixels. getNavigationBarHeight reads the framework
 * dimension and rescales it when the context's density differs from the system's.
 * getSystemNavigationBarHeight returns 0 unless the screen's long-to-short ratio is at least 1.86.
 * It then decides visibility from vendor-specific settings, or for unknown vendors by comparing
 * the real display height with the app's height, and reports the bar height only when the bar is
 * visible.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.meituan.msi.log.MsiLog;

/**
 * 底部系统导航栏
 */
@SuppressWarnings("WeakerAccess,unused")
public final class NavigationBarUtils {
  /**
   * System density, read once when the class loads and used to rescale heights for contexts whose
   * resources use another density.
   */
  public static final float density = Resources.getSystem().getDisplayMetrics().density;
  /**
   * Lowercased once, so the vendor checks below match regardless of case.
   */
  public static final String brand = Build.BRAND.toLowerCase();

  /**
   * 获取导航栏高度
   * @param context 上下文
   * @return int
   */
  public static int getNavigationBarHeight(Context context) {
    if (context == null) {
      return 0;
    }
    int navigationBarHeight = 0;
    Resources rs = context.getResources();
    // Looks up the framework dimension by name; an id of 0 means it is absent, and the method then
    // returns 0.
    int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");

    boolean isFloatDensity = false;
    // 当前上下文的density与系统density不一致时，按系统density换算
    if (id > 0) {
      navigationBarHeight = rs.getDimensionPixelSize(id);
      isFloatDensity = !(context.getResources().getDisplayMetrics().density == density);
    }

    if (isFloatDensity) {
      // Converts to dp with the context density, rounds, then converts back with the system
      // density. Example: 144 px at context density 3.0 gives (int)(48 + 0.5) = 48 dp, and 48 ×
      // 2.75 + 0.5 = 132.5 truncates to 132 px.
      return (int) ((int) (navigationBarHeight / context.getResources().getDisplayMetrics().density + 0.5) * density + 0.5f);
    } else {
      return navigationBarHeight;
    }
  }

  /**
   * 系统底部导航栏高度，导航栏隐藏或屏幕宽高比小于1.86时返回0
   * @param context 上下文
   * @return int
   */
  public static int getSystemNavigationBarHeight(@NonNull Context context) {
    // Checks for null despite the annotation, logs, and returns 0.
    if (context == null) {
      MsiLog.e("SystemInfoUtils getSystemNavigationBarHeight context param is null");
      return 0;
    }

    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displayMetric = new DisplayMetrics();
    display.getRealMetrics(displayMetric);

    // Width and height both come from the real display metrics, which include the system bars.
    int screenWidth = displayMetric.widthPixels;
    DisplayMetrics heightMetric = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(heightMetric);
    int screenHeight = heightMetric.heightPixels;
    // Divides the longer side by the shorter, so orientation does not matter. Example: 1080×2340
    // gives 2.17 and continues, while 1080×1920 gives 1.78 and returns 0.
    float screenRatio = (float) (screenWidth < screenHeight ? (float) screenHeight / screenWidth : (float) screenWidth / screenHeight);
    boolean isPortrait = screenRatio >= 1.86f;

    if (!isPortrait) {
      return 0;
    }

    // 基于各厂商的特性定义
    int navigationState = -1; // 记录navigation bar的状态 -1 表示需动态识别 0 表示显示 其他值表示隐藏
    // Each vendor setting read below defaults to 0 when unset, which the check after the chain
    // treats as visible.
    if (brand.contains("vivo")) {
      // vivo
      navigationState = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0);
    } else if (brand.contains("oppo") || brand.contains("realme")) {
      // oppo
      navigationState = Settings.Secure.getInt(context.getContentResolver(), "hide_navigationbar_enable", 0);
    } else if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
      // 小米
      navigationState = -1;
    } else if (brand.contains("huawei") || brand.contains("honor")) {
      navigationState = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
    } else if (brand.contains("oneplus")) {
      navigationState = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
      // Mode 2 together with on-screen nav keys enabled is treated as visible.
      if (navigationState == 2 && Settings.System.getInt(context.getContentResolver(), "buttons_show_on_screen_navkeys", 0) != 0) {
        navigationState = 0;
      }
    } else if (brand.contains("samsung")) {
      // 三星
      navigationState = Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled", 0);
    } else if (brand.contains("smartisan")) {
      navigationState = Settings.Global.getInt(context.getContentResolver(), "navigationbar_trigger_mode", 0);
    } else if (brand.contains("nokia")) {
      int navigation_state = Settings.Secure.getInt(context.getContentResolver(), "swipe_up_to_switch_apps_enabled", 0);
      // The second setting is read only when the first is 0; if either is nonzero the bar counts
      // as hidden (1), otherwise visible (0).
      int navigation_state_can_hide = navigation_state != 0 ? 0 : Settings.System.getInt(context.getContentResolver(), "navigation_bar_can_hiden", 0);
      navigationState = navigation_state != 0 || navigation_state_can_hide != 0 ? 1 : 0;
    } else if (brand.contains("google")) {
      // google
      navigationState = 0;
    }

    // Any other nonzero vendor value means hidden and falls through to return 0.
    if (navigationState == 0) {
      //系统导航栏可见
      return getNavigationBarHeight(context);
    }

    // Vendors not matched above, including the manufacturer check that sets -1, keep -1 and reach
    // this dynamic detection.
    if (navigationState == -1) {
      // 以下部分为动态识别导航栏的显隐状态
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // setTo copies the app-visible metrics before getRealMetrics overwrites them with
      // full-display values.
      DisplayMetrics realMetrics = new DisplayMetrics();
      realMetrics.setTo(metrics);
      ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
      int navigationBarSize = getNavigationBarHeight(context);


      // 屏幕真实高度
      int viewRealHeight = realMetrics.heightPixels;
      // 获得View高度
      int viewHeight = metrics.heightPixels;

      // Adds the bar height to the app height when it fits, so the gap check below then needs
      // twice the bar height. Example: real 2340, app 2214, bar 126 returns 126 without the
      // setting; with it the app height becomes 2340, the gap is 0, and the result is 0.
      if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0 && navigationBarSize >= 0) {
        if (viewHeight + navigationBarSize <= viewRealHeight) {
          viewHeight += navigationBarSize;
        }
      }

      // Reports the bar only when the space below the app area is at least the bar height.
      if (navigationBarSize > 0 && (realMetrics.heightPixels - viewHeight >= navigationBarSize)) {
        return getNavigationBarHeight(context);
      } else {
        return 0;
      }

    }
    return 0;
  }
}
