/*
 * Describes one media file: URL, theme color, the page it renders on, media type, width, height
 * and live duration. Constants name the four media types and four page names. Lombok's @Data adds
 * accessors, equals, hashCode and toString over the instance fields, alongside direct access to
 * the public fields.
 */
package com.fenrevik.aiyum.data.album;

import lombok.Data;

// 媒体文件 对象
@Data
public class AlbumMediaDTO {

    // 类型：图片
    public static final int MEDIA_TYPE_IMAGE = 1;
    // 图片实况-封面
    public static final int MEDIA_TYPE_LIVE_COVER = 2;
    // 图片实况连拍
    public static final int MEDIA_TYPE_LIVE_STREAM = 3;
    // 视频
    public static final int MEDIA_TYPE_VIDEO = 4;

    // 渲染的页面
    public static final String SHOW_PAGE_HOMEPAGE = "HOMEPAGE";
    public static final String SHOW_PAGE_USER = "USER_PAGE";
    public static final String SHOW_PAGE_COLLECT = "COLLECT_PAGE";
    public static final String SHOW_PAGE_ALBUM = "ALBUM_PAGE";

    // 媒体地址
    public String url;
    // 封面-主题色
    public String themeColor;
    // 渲染的页面
    public String showPage;
    // 类型
    public Integer mediaType;
    // 宽度
    public Integer width;
    // 高度
    public Integer height;
    // 实况视频时长ms
    public Integer duration;

    /**
     * 构建专辑图文
     */
    public static AlbumMediaDTO ofAlbumCover(String url, int width, int height){
        AlbumMediaDTO media = new AlbumMediaDTO();
        media.url = url;
        // Theme color is set to null on purpose, and duration is never set, so both stay null for
        // a cover built this way.
        media.themeColor = null;
        media.showPage = AlbumMediaDTO.SHOW_PAGE_ALBUM;
        media.mediaType = AlbumMediaDTO.MEDIA_TYPE_IMAGE;
        // The int arguments autobox into the Integer fields, so width and height are never null
        // from this factory.
        media.width = width;
        media.height = height;
        return media;
    }

}
