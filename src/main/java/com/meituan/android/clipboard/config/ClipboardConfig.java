/*
 * Plain data holder for clipboard settings: lock and enable flags, three raw lists, and label and
 * text items.
 */
package com.meituan.android.clipboard.config;

import java.util.ArrayList;

public final class ClipboardConfig {

    public boolean locked;
    public boolean enabled;

    public ArrayList blackList;
    public ArrayList items;
    public ArrayList pending;

    public static final class Item {
        public String label;
        public String text;
    }
}
