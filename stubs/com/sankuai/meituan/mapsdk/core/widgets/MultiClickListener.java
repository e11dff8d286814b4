// a stand-in for the map engine's screen widget base: a group of screen images placed by gravity and margins (no map drawn)
package com.sankuai.meituan.mapsdk.core.widgets;

import android.view.Gravity;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.mapcore.utils.LatLngChecker;

import java.util.ArrayList;

public class MultiClickListener {
    private static int imageCount;
    public final ScreenUiManager manager;
    public final MapImpl adapter;
    public final ArrayList<ScreenUiItem> items = new ArrayList<>();
    public int widgetType;
    public int width;
    public int height;
    public int gravity = Gravity.START | Gravity.BOTTOM;
    /** top, left, bottom, right in px. */
    public int[] margins = {0, 0, 0, 0};

    public MultiClickListener(ScreenUiManager manager) {
        this.manager = manager;
        this.adapter = manager.map;
    }

    /** A name no other screen image has. */
    public static synchronized String nextImageName() {
        return "mtmap_screen_ui_" + (++imageCount);
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
        manager.widgetsById.put(widgetType, this);
    }

    /** True when the widget fits inside the map with these margins. */
    public boolean isPositionValid(int[] margins, int gravity) {
        int mapWidth = adapter.renderEngine.getMapWidth();
        int mapHeight = adapter.renderEngine.getMapHeight();
        return margins[1] + width + margins[3] <= mapWidth && margins[0] + height + margins[2] <= mapHeight;
    }

    public void setPosition(int[] margins, int gravity) {
        this.margins = margins.clone();
        this.gravity = gravity;
        refresh();
    }

    public void setAlpha(float alpha) {
        for (ScreenUiItem item : items) {
            item.color[3] = alpha;
        }
        refresh();
    }

    /** Places each item inside the widget box (by its own gravity) and the box on the map, then updates the shown ones. */
    public void refresh() {
        int mapWidth = adapter.renderEngine.getMapWidth();
        int mapHeight = adapter.renderEngine.getMapHeight();
        int horizontal = Gravity.getAbsoluteGravity(gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = horizontal == Gravity.CENTER_HORIZONTAL ? (mapWidth - width) / 2
                : horizontal == Gravity.RIGHT ? mapWidth - width - margins[3] : margins[1];
        int top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? margins[0] : mapHeight - height - margins[2];
        for (ScreenUiItem item : items) {
            int itemGravity = Gravity.getAbsoluteGravity(item.layoutParams.gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int x = itemGravity == Gravity.CENTER_HORIZONTAL ? (width - item.width) / 2
                    : itemGravity == Gravity.RIGHT ? width - item.width : 0;
            item.translation[0] = left + x;
            item.translation[1] = top + height - item.height - item.layoutParams.bottomMargin;
            if (LatLngChecker.isValidId(item.imageId)) {
                manager.updateScreenUi(item);
            }
        }
    }

    /** Removes the widget's images from the render engine. */
    public void onRelease() {
        for (ScreenUiItem item : items) {
            if (item.imageName != null) {
                adapter.renderEngine.removeImage(item.imageName);
            }
            item.imageId = 0;
        }
        manager.widgetsById.remove(widgetType);
    }
}
