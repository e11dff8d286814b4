/*
 * Holds the data for one selectable app entry: an id, an icon resource int or Drawable, a name and
 * title, optional bubble text, a remote icon URL, a custom icon id or file name, and a
 * mini-program info string. Values come in through the constructors or through setters, some of
 * which return this so calls can be chained, as in
 * setCustomIconId(...).setCustomIconFileName(...).
 */
package com.sankuai.android.share.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class AppBean {
    /**
     * Marked transient, as is icon, so Java serialization and any serializer that honours the
     * modifier skip both fields and only the plain fields are carried.
     */
    private transient int appIcon;
    private int id;
    private String appName;
    private transient Drawable icon;
    private String title;
    private String bubbleText;
    private String iconUrl;
    private String customIconId;
    private String customIconFileName;
    private String wxMiniInfo;

    public AppBean() {
    }

    public AppBean(int id, int appIcon, String appName, String title) {
        this.id = id;
        this.appIcon = appIcon;
        this.appName = appName;
        this.title = title;
    }

    /**
     * Unlike the constructor that takes an id, this one sets id to the constant 262144 and takes
     * an icon URL instead. The two overloads differ only in the type of the second argument: (int,
     * int, String, String) versus (int, String, String, String).
     */
    public AppBean(int appIcon, String appName, String iconUrl, String title) {
        this.id = 262144;
        this.appIcon = appIcon;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.title = title;
    }

    public final int getAppIcon() {
        return this.appIcon;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getBubbleText() {
        return this.bubbleText;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getCustomIconId() {
        return this.customIconId;
    }

    public final int getId() {
        return this.id;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getCustomIconFileName() {
        return this.customIconFileName;
    }

    public final AppBean setCustomIconId(String customIconId) {
        this.customIconId = customIconId;
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one gives false.
     */
    public final boolean hasCustomIconFileName() {
        return !TextUtils.isEmpty(this.customIconFileName);
    }

    public final AppBean setCustomIconFileName(String customIconFileName) {
        this.customIconFileName = customIconFileName;
        return this;
    }

    public final String getWxMiniInfo() {
        return wxMiniInfo;
    }

    public final AppBean setWxMiniInfo(String wxMiniInfo) {
        this.wxMiniInfo = wxMiniInfo;
        return this;
    }
}
