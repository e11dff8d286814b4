/*
 * Sets or clears a dark-status-bar-icon bit in the window's LayoutParams through reflection on
 * vendor-specific fields. On devices without those fields the exception is ignored and nothing
 * changes.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public final class StatusBarUtil {

    public static void setMeizuDarkIcon(Activity activity, boolean darkIcon){
        Window win = activity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        try {
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            int dark = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field flag = instance.getDeclaredField("meizuFlags");
            flag.setAccessible(true);
            int value = flag.getInt(lp);
            // OR sets the bit; AND with its complement clears it, leaving the other flag bits as
            // they were.
            if(darkIcon){
                value |= dark;
            }else{
                value = value & (~dark);
            }
            flag.set(lp,value);
        } catch (Exception ignored) {
        }
    }
}
