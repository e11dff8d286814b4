/*
 * Detail data for one place as public fields: location, contacts, tags, price, hours, route
 * guidance, dishes, highlight spots, and the user's interaction and spoon data.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class PoiCombinedInfoDTO {
    public String poiId, poiName, address;
    public String distance;
    /**
     * Primitive doubles, so missing coordinates read as 0.0, not null.
     */
    public double lat, lng;
    public String location;
    public Integer epicureCount;
    public Integer poiWishlistCount; // poi 想吃的人数
    public Boolean supportWm;
    public String wmJumpUrl;
    /**
     * Holds a list, so a place can carry several phone numbers.
     */
    public List<String> phone;
    public PoiRankInfoDTO rankInfo;
    public List<PoiTopImgDTO> topImgList;
    public List<PoiTagDTO> subTags;
    public List<PoiTagVO> tagList;
    public String avgPrice;
    public String bizHours; // 营业时间
    public String yumCategory;
    public String businessHours;
    public String openStatus; // 营业状态
    public List<PoiDishDTO> dishList;
    public String grouponJumpUrl;
    public String roadGuide;
    public String roadGuideDistance;
    public String roadGuideTime; // 预计时间
    public String tips; // 微贴士
    public List<PoiLightSpotDTO> poiLightspotList;
    public List<String> mainTags;
    /**
     * This count and the two flags below are primitives, so missing values read as 0 and false.
     */
    public int dishTotalCount;
    public PoiInteractionDTO poiInteractionInfo;
    public SpoonInfoDTO spoonInfo;
    public boolean hasFoldFeed;
    public boolean hasGallery;
}
