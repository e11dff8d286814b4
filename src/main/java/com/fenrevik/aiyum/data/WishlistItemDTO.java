/*
 * Describes one wishlist entry. It covers the POI with its image, open status, distance, location,
 * price and tags, plus the note and user it came from. Two local-only fields track first display
 * and the wish toggle state.
 */
package com.fenrevik.aiyum.data;

import com.fenrevik.aiyum.operation.WishStateHolder;

import java.util.List;

public class WishlistItemDTO {
    /**
     * Boxed, but both start as false, so they are non-null unless something later sets them to
     * null.
     */
    public Boolean isWishlist = false;
    public Boolean canNote = false;

    /**
     * 点评失败的笔记 ID
     */
    public String failedNoteId;
    /**
     * POI ID
     */
    public String poiId;
    /**
     * POI名字
     */
    public String poiName;
    /**
     * POI图片
     */
    public String poiImg;
    public String openStatus;
    public String nextOpenTime;
    public String noteId;
    public Long fromYumUserId;
    public String noteBody;
    public String fromUserAvatar;
    public String fromUserName;
    /**
     * A primitive, so an unset distance reads 0.0; the text form is held separately in
     * poiDistanceText.
     */
    public double poiDistance;
    public String poiDistanceText;
    public String region;
    public String certificationUrl;
    public String avgPrice;
    /**
     * Boxed, so either coordinate can be null, and unboxing a missing one throws
     * NullPointerException.
     */
    public Double lat;
    public Double lng;
    /**
     * type code
     */
    public String category;
    public List<String> yumTags;
    public String address;
    public String city;


    /**
     * 是否首次展示（本地状态）
     */
    public boolean _localIsFirstDisplay = true;

    /**
     * 本地收藏操作状态
     */
    public WishStateHolder _localWishState;
}
