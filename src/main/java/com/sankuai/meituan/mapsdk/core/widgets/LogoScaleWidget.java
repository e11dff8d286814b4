/*
 * A SingleImageWidget preset: the constructor tags it as widget type 10 and anchors it
 * bottom-start with zero margins.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.view.Gravity;

/**
 * 比例尺和logo包装类
 */
public final class LogoScaleWidget extends SingleImageWidget {
    public static final int[] DEFAULT_MARGINS = new int[]{0, 0, 0, 0};

    /**
     * the default constructor
     *
     * @param screenIntent : a screen uiManager
     */
    public LogoScaleWidget(ScreenUiManager screenIntent) {
        super(screenIntent);
        setWidgetType(10);
        setPosition(DEFAULT_MARGINS, Gravity.START | Gravity.BOTTOM);
    }
}
