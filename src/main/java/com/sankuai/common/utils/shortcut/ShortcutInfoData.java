/*
 * Holds the subset of shortcut fields that can become a platform ShortcutInfo, usually filled
 * through ShortcutInfoCompat.toShortcutInfoData. isValid checks the required fields, and
 * toShortcutInfo builds the ShortcutInfo on API 25 and above.
 */
package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

/**
 * 记录能够 add  shortcut to launcher
 */
public final class ShortcutInfoData {

    public String id;

    public String shortLabel;

    public String longLabel;

    public String disabledMessage;

    public Icon icon;

    public Intent[] intents;

    public int rank = Integer.MAX_VALUE;

    public static final class ShortcutInfoDataBuilder {
        public ShortcutInfoData data;

        public ShortcutInfoDataBuilder() {
            data = new ShortcutInfoData();
        }
    }

    @RequiresApi (api = Build.VERSION_CODES.N_MR1)
    public static ShortcutInfo toShortcutInfo(Context context, ShortcutInfoData data) {
        // The icon and the text fields are set only when present, so null or empty values leave
        // the builder's defaults in place.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, data.id);
        if( data.icon != null) {
            builder.setIcon(data.icon);
        }

        if( !TextUtils.isEmpty(data.shortLabel)) {
            builder.setShortLabel(data.shortLabel);
        }

        if( !TextUtils.isEmpty(data.longLabel) ) {
            builder.setLongLabel(data.longLabel);
        }

        if( !TextUtils.isEmpty(data.disabledMessage)) {
            builder.setDisabledMessage(data.disabledMessage);
        }

        // Negative ranks are clamped to 0; for example, -5 becomes 0, while the default
        // Integer.MAX_VALUE is passed through unchanged.
        if(data.rank >= 0 ) {
            builder.setRank(data.rank);
        } else {
            builder.setRank(0);
        }

        builder.setIntents(data.intents);
        return builder.build();
    }

    /**
     * Requires a non-empty id, at least one label, an icon and a non-empty intents array; for
     * example, an id, an empty shortLabel, a longLabel, an icon and one intent give true.
     */
    public static boolean isValid(ShortcutInfoData data) {
        if( data == null ) {
            return false;
        }
        if( TextUtils.isEmpty(data.id) ) {
            return false;
        }

        if(TextUtils.isEmpty(data.shortLabel) && TextUtils.isEmpty(data.longLabel) )  {
            return false;
        }

        if(data.icon == null || data.intents == null || data.intents.length == 0)  {
            return false;
        }
        return true;
    }

    private ShortcutInfoData(){}
}
