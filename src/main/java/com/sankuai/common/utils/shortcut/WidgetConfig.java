/*
 * Holds a widget's id, provider class and RemoteViews. ShortcutInfoCompat.toWidgetConfig fills
 * these fields from its own widget fields, and ShortcutUtils requires providerClass to be
 * non-null.
 */
package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetProvider;
import android.widget.RemoteViews;

/**
 * Widget provider class is required <br/>
 * RemoteViews
 */
public final class WidgetConfig {

    public String id;

    public Class<? extends AppWidgetProvider> providerClass;

    public RemoteViews remoteViews;


    public static final class WidgetConfigBuilder {

        public WidgetConfig config;

        public WidgetConfigBuilder() {
            config = new WidgetConfig();
        }
    }
}
