/*
 * Answers two questions for three launcher types (1 dynamic shortcut, 2 pinned shortcut, 3
 * widget): can the device add one, and is one already present. isShortcutExists first gates on
 * isSupported with flags 16. It then searches ShortcutManager's dynamic or pinned shortcuts for
 * the id, or asks AppWidgetManager for placed instances of the widget provider. Exceptions from
 * these platform queries are swallowed and reported as false.
 */
package com.sankuai.common.utils.shortcut;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 辅助方法，主要包括
 * 1.验证是否支持 shortcut 2.验证是否存在该widget或shortcut
 */
public final class ShortcutUtils {


    /**
     * Build pending intent
     */
    public static PendingIntent createPendingIntent(Context context, String extrasName, int type) {
        Intent i = new Intent("com.sankuai.common.SHORTCUT");
        i.putExtra("extra_shortcut_name_key", extrasName);
        i.putExtra("extra_shortcut_android_type", type);

        // Extras don't count in PendingIntent matching and the request code is always 0, so each
        // call cancels and replaces the previous PendingIntent for this action, and holders of the
        // old one can no longer send it.
        return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 是否支持添加快捷方式 <br>
     * type 1 为 dynamic shortcut，samsung 手机不支持 widget
     */
    public static boolean isSupported(Context context, int type, int flags) {
        boolean isSupported = false;
        if (type == 1) {
            // Each type accepts its own fixed set of flags values; for example, 256 passes for
            // type 1 but fails for type 2, and an unknown type returns false.
            isSupported = flags == 1 || flags == 256 || flags == 16 || flags == 17;
        } else if (LauncherTypes.isPinnedShortcutType(type)) {
            boolean isSupport = false;
            if (context != null) {
                ShortcutManager manager = (ShortcutManager) context.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
                try {
                    // A missing manager or a throwing platform call counts as unsupported.
                    isSupport = manager.isRequestPinShortcutSupported();
                } catch (Exception e) {
                    isSupport = false;
                }
            }
            isSupported = isSupport && (flags == 1 || flags == 257 || flags == 272 || flags == 16 || flags == 17);
        } else if (LauncherTypes.isWidgetType(type)) {
            // The widget path is refused for one ROM label before AppWidgetManager is asked; isRom
            // probes only on its first call.
            if (context != null && !RomUtils.isRom("SAMSUNG")) {
                AppWidgetManager appWidgetManager = context.getApplicationContext().getSystemService(AppWidgetManager.class);
                try {
                    isSupported = appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported() && (flags == 1 || flags == 16 || flags == 17);
                } catch (Exception e) {
                    isSupported = false;
                }
            }
        }

        return isSupported;
    }

    /**
     * 检查当前shortcut或者widget是否添加至桌面<p>
     * 1. shortcut 仅限pin/dynamic类型 <br/>
     * 2. widget 须确保参数WidgetConfig为有效widget提供商
     */
    public static boolean isShortcutExists(
            Context context,
            ShortcutInfoCompat compat,
            int type) {
        if (context == null || compat == null) {
            return false;
        }
        // 16 is in every type's accepted list, so this gate turns purely on platform support for
        // the type and rejects unknown types.
        if (!isSupported(context, type, 16)) {
            return false;
        }
        if (type == 1) {
            boolean isExists = false;
            if (TextUtils.isEmpty(compat.id)) {
                return isExists;
            }
            ShortcutManager manager = (ShortcutManager) context.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
            try {
                // The id must match exactly; an empty compat.id has already returned false before
                // any lookup.
                List<ShortcutInfo> infoList = manager.getDynamicShortcuts();
                if (infoList != null) {
                    for (ShortcutInfo info : infoList) {
                        if (compat.id.equals(info.getId())) {
                            isExists = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
            }

            return isExists;
        } else if (LauncherTypes.isPinnedShortcutType(type)) {
            boolean isExists = false;
            if (TextUtils.isEmpty(compat.id)) {
                return isExists;
            }

            ShortcutManager manager = (ShortcutManager) context.getApplicationContext().getSystemService(Context.SHORTCUT_SERVICE);
            try {
                // Only pinned shortcuts are scanned, so an id that is dynamic but not pinned
                // reports false.
                List<ShortcutInfo> infoList = manager.getPinnedShortcuts();
                if (infoList == null || infoList.size() == 0) {
                    return isExists;
                }
                for (ShortcutInfo info : infoList) {
                    if (compat.id.equals(info.getId())) {
                        isExists = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
            return isExists;
        } else if (LauncherTypes.isWidgetType(type)) {
            // Presence is judged by provider class, not by widgetTag: any placed widget of that
            // provider counts.
            WidgetConfig config = compat.toWidgetConfig();
            if (config == null || config.providerClass == null) {
                return false;
            }
            AppWidgetManager manager = context.getApplicationContext().getSystemService(AppWidgetManager.class);
            if(manager != null) {
                try {
                    int[] ids = manager.getAppWidgetIds(new ComponentName(context, config.providerClass));
                    return ids.length > 0;
                } catch (Exception ex) {

                }
            }
        }

        return false;
    }


}
