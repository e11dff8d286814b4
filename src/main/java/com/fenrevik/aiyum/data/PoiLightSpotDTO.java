/*
 * One highlight entry for a place: content text, theme color, author, media and like count.
 */
package com.fenrevik.aiyum.data;

public class PoiLightSpotDTO {
    public Long id;
    public String noteId, content, themeColor;
    public Integer likeCount;
    public AuthorInfoDTO userInfo;
    public MediaDTO media;
}
