package com.fenrevik.aiyum.data;

/**
 * Totals are primitive ints, so they default to 0 and are never null.
 */
public class WishlistFrameDTO {
    /**
     * 筛选器数据
     */
    public WishlistFilterInfoDTO filterInfo;

    /**
     * Wishlist副标题
     */
    public String subTitle;
    /**
     * POI 总数
     */
    public int poiTotalCount;
    /**
     * wishlist 总数量
     */
    public int wishlistCount;
}
