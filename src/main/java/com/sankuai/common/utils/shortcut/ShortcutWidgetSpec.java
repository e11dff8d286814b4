package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetProvider;
import android.widget.RemoteViews;

/**
 * Unique widget provider and remoteviews to identify your widget which can be added on the
 * home screen.
 */
public abstract class ShortcutWidgetSpec {

    /**
     * Subclasses pair a layout with the provider that hosts it, used when pinning a widget.
     */
    public abstract RemoteViews getRemoteViews();

    public abstract Class<? extends AppWidgetProvider> getWidgetProvider();
}
