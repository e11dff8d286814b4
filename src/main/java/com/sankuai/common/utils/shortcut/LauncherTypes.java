package com.sankuai.common.utils.shortcut;

/**
 * Launcher types to differentiate
 *
 */
public final class LauncherTypes {


    // type 2: pinned shortcut
    public static boolean isPinnedShortcutType(int type) {
        return type == 2;
    }

    // type 3: widget
    public static boolean isWidgetType(int type) {
        return type == 3;
    }


}
