/*
 * Reads status bar and navigation bar heights and makes the system bars transparent, with content
 * drawn behind them. The height getters prefer the live root window insets of an Activity's decor
 * view and fall back when those are absent, zero or throw. The styling methods all go through
 * setTransparentSystemBars, which sets a dark-icon default that setStatusBarStyle can then switch
 * to white icons by clearing one flag.
 */
package com.fenrevik.aiyum.foundation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sankuai.common.utils.StatusBarUtils;

import java.util.WeakHashMap;

public final class SystemBarUtils {
    /**
     * Returns the inset top only when it is positive; in every other case, including non-Activity
     * contexts and views not yet attached (null insets), the height comes from StatusBarUtils.
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                View decorView = activity.getWindow().getDecorView();
                WindowInsetsCompat a2 = ViewCompat.getRootWindowInsets(decorView);
                int i2 = a2 != null ? a2.getInsets(WindowInsetsCompat.Type.statusBars()).top : 0;
                if (i2 > 0) {
                    return i2;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return StatusBarUtils.getStatusBarHeight(context);
    }

    /**
     * Tries the bottom navigation inset first, then estimates the height from display metrics; it
     * returns 0 when no bar is detected or any step fails.
     */
    public static int getNavigationBarHeight(@NonNull Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                View decorView = activity.getWindow().getDecorView();
                WindowInsetsCompat a2 = ViewCompat.getRootWindowInsets(decorView);
                int i2 = a2 != null ? a2.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom : 0;
                if (i2 > 0) {
                    return i2;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        try {
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // getMetrics gives the app's usable height and getRealMetrics gives the full display
            // height; the difference is taken as the bar.
            int i3 = displayMetrics.heightPixels;
            defaultDisplay.getRealMetrics(displayMetrics);
            int i4 = displayMetrics.heightPixels;
            // Example: a real height of 2400 and a usable height of 2280 give 120; with a platform
            // navigation_bar_height of 126 the result is min(126, 120) = 120; equal heights give
            // 0.
            if (i4 > i3) {
                int i5 = i4 - i3;
                Resources resources = context.getResources();
                int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (identifier > 0) {
                    return Math.min(resources.getDimensionPixelSize(identifier), i5);
                }
                return i5;
            }
            return 0;
        } catch (Throwable unused) {
            return 0;
        }
    }

    public static void setTransparentSystemBars(Window window, boolean includeNavigationBar) {
        if (window == null) {
            return;
        }
        try {
            View decorView = window.getDecorView();
            // Starts from the decor view's current flags and adds the layout-behind-bars bits, so
            // flags set elsewhere are kept.
            int systemUiVisibility = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarContrastEnforced(false);
            window.setStatusBarColor(0);
            // The light status bar flag means dark icons, which is the default here.
            systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (includeNavigationBar) {
                window.setNavigationBarContrastEnforced(false);
                window.setNavigationBarColor(0);
                // The navigation bar gets the same treatment as the status bar: a transparent
                // color, content laid out behind it and dark icons.
                systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // All the visibility bits are applied in one call, after the window flags and colors
            // have been set.
            decorView.setSystemUiVisibility(systemUiVisibility);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Transparent status bar over the content, with white icons when whiteIcons is set (for dark
     * pages) and dark icons otherwise.
     */
    public static void setStatusBarStyle(Window window, boolean whiteIcons) {
        setTransparentSystemBars(window, false);
        // A null window and the dark-icon case both stop here, after the shared setup has run.
        if (window == null || !whiteIcons) {
            return;
        }
        View decorView = window.getDecorView();
        // clears the light status bar bit that setTransparentSystemBars sets
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Affects the status bar only; the navigation bar keeps its current styling, and the status
     * bar icons stay dark.
     */
    public static void setTransparentStatusBar(@NonNull Activity activity) {
        setTransparentSystemBars(activity.getWindow(), false);
    }
}
