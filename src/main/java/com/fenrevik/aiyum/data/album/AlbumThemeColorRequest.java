/*
 * Request body holding the image URL whose theme color is asked for. Lombok's one-argument
 * constructor is its only constructor.
 */
package com.fenrevik.aiyum.data.album;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AlbumThemeColorRequest {
    /**
     * 图片地址
     */
    public String imgUrl;
}
