/*
 * Pairs an image URL with its main theme color, both as strings.
 */
package com.fenrevik.aiyum.data.album;

public class AlbumThemeColorDTO {
    /**
     * 图片地址
     */
    public String imgUrl;
    /**
     * 主色调
     */
    public String themeColor;
}
