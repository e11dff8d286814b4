/*
 * Carries everything needed for either a launcher shortcut or a home-screen widget in one
 * Parcelable object. The no-argument constructor is private, so instances come only from
 * ShortcutInfoCompatBuilder or from a Parcel, and callers then set the public fields directly.
 * toShortcutInfoData takes out the shortcut fields and toWidgetConfig the widget fields, so one
 * object can feed both paths. The Parcel constructor and writeToParcel move all fifteen fields in
 * one fixed order.
 */
package com.sankuai.common.utils.shortcut;

import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

/**
 * 快捷方式 / widget 配置信息
 */
public class ShortcutInfoCompat implements Parcelable {

    public String id;

    public String shortLabel;

    public String longLabel;

    public String disabledMessage;

    public Icon icon;

    public Intent[] intents;

    public int rank = Integer.MAX_VALUE;

    public String category;

    public boolean enabled;

    public Intent activityIntent;

    public int flags;

    public Intent secondaryIntent;

    public String widgetTag;

    /**
     * Parcelled by class name only, so the reading side must be able to load that class by name.
     */
    public Class<? extends AppWidgetProvider> widgetProvider;

    public RemoteViews widgetViews;

    // Used for convert
    public final ShortcutInfoData toShortcutInfoData() {
        // Only the id, labels, disabled message, icon, intents and rank carry over; category,
        // enabled, flags and the activity and secondary intents are dropped, and the intents array
        // reference is shared rather than copied.
        ShortcutInfoData.ShortcutInfoDataBuilder builder = new ShortcutInfoData.ShortcutInfoDataBuilder();
        ShortcutInfoData data = builder.data;
        data.id = this.id;
        data.shortLabel = this.shortLabel;
        data.longLabel = this.longLabel;
        data.disabledMessage = this.disabledMessage;
        data.icon = this.icon;
        data.intents = this.intents;
        data.rank = this.rank;

        return data;
    }

    public final WidgetConfig toWidgetConfig() {
        WidgetConfig.WidgetConfigBuilder builder = new WidgetConfig.WidgetConfigBuilder();
        WidgetConfig config = builder.config;
        // widgetTag is stored as the config id; a null provider passes through as null, which
        // ShortcutUtils.isShortcutExists treats as not present.
        config.id = this.widgetTag;
        config.providerClass = this.widgetProvider;
        config.remoteViews = this.widgetViews;

        return config;
    }

    /**
     * Shortcut builder
     */
    public static final class ShortcutInfoCompatBuilder {
        public ShortcutInfoCompat compat;

        public ShortcutInfoCompatBuilder() {
            compat = new ShortcutInfoCompat();
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    private ShortcutInfoCompat() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side but not the other misaligns every later read.
     */
    public ShortcutInfoCompat(Parcel in) {
        id = in.readString();
        shortLabel = in.readString();
        longLabel = in.readString();
        disabledMessage = in.readString();
        icon = in.readParcelable(Icon.class.getClassLoader());
        intents = in.createTypedArray(Intent.CREATOR);
        rank = in.readInt();
        category = in.readString();
        enabled = (in.readByte() != (byte) 0);
        activityIntent = in.readParcelable(Intent.class.getClassLoader());
        flags = in.readInt();
        secondaryIntent = in.readParcelable(Intent.class.getClassLoader());
        widgetTag = in.readString();
        try {
            // writeToParcel writes an empty string for a null provider, so empty means none; a
            // class that can't be found leaves widgetProvider null instead of failing the whole
            // read.
            String providerName = in.readString();
            if (!TextUtils.isEmpty(providerName)) {
                widgetProvider = (Class<? extends AppWidgetProvider>) Class.forName(providerName);
            }
        } catch (Exception ex) {
            widgetProvider = null;
        }
        widgetViews = in.readParcelable(RemoteViews.class.getClassLoader());
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shortLabel);
        dest.writeString(longLabel);
        dest.writeString(disabledMessage);
        dest.writeParcelable(icon, flags);
        dest.writeTypedArray(intents, flags);
        dest.writeInt(rank);
        dest.writeString(category);
        // The boolean travels as one byte, 1 or 0, which matches the != 0 test on read.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeParcelable(activityIntent, flags);
        dest.writeInt(this.flags);
        dest.writeParcelable(secondaryIntent, flags);
        dest.writeString(widgetTag);
        dest.writeString(widgetProvider == null ? "" : widgetProvider.getName());
        dest.writeParcelable(widgetViews, flags);
    }

    public static final Creator<ShortcutInfoCompat> CREATOR = new Creator<ShortcutInfoCompat>() {
        @Override
        public final ShortcutInfoCompat createFromParcel(Parcel in) {
            return new ShortcutInfoCompat(in);
        }

        @Override
        public final ShortcutInfoCompat[] newArray(int size) {
            return new ShortcutInfoCompat[size];
        }
    };
}
