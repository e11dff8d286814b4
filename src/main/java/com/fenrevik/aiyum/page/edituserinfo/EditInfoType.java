/*
 * Each constant sets one edit panel's title, line limit, allowed length range and optional tip.
 * EditInfoView reads these to lay out its input, counter and confirm-button checks.
 */
package com.fenrevik.aiyum.page.edituserinfo;

/**
 * 编辑信息模式枚举
 */
public enum EditInfoType {
    NICKNAME("编辑昵称", 1, 10, 1, null),
    BIO("编辑简介", 2, 100, 0, null),
    HOMETOWN("修改家乡", 1, 100, 1, "仅可修改一次"),

    KNOW_YOU_FEEDBACK("不够懂我", 2, 1000, 1, "呜呜呜，想知道错在哪儿了，一定改");


    public final String title;
    public final int maxLines;
    public final int maxLength;
    /**
     * A minimum of 0 (BIO) lets an empty entry be confirmed.
     */
    public final int minLength;
    public final String tip;

    EditInfoType(String title, int maxLines, int maxLength, int minLength, String tip) {
        this.title = title;
        this.maxLines = maxLines;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.tip = tip;
    }
} // End of EditInfoType
