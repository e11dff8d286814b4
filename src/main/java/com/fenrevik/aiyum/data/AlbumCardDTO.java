/*
 * Card data for an album: its author, cover, texts, colours and counters, plus client-side fields
 * prefixed _local.
 */
package com.fenrevik.aiyum.data;

import com.fenrevik.aiyum.operation.FavoriteOperation;
import com.fenrevik.aiyum.operation.LikeTask;

public class AlbumCardDTO {
    public String albumId;
    public Integer albumType;
    public AuthorInfoDTO authorInfo;
    public String coverUrl;
    public String description;
    public boolean hasLiked;
    public String jumpUrl;
    public int likeCount;
    public String newThemeColor;
    public int noteCount;
    public Integer poiCount;
    public double ratio;
    public Integer status;
    public String tagText;
    public String tagUrl;
    public String themeColor;
    public String title;
    public String typeName;
    public int viewCount;
    /**
     * The _local fields carry favourite and like operation objects. Every new card starts with
     * _localIsFirstDisplay set to true.
     */
    public FavoriteOperation _localCollectState;
    public LikeTask _localLikeState;
    public boolean _localIsFirstDisplay = true;
}
