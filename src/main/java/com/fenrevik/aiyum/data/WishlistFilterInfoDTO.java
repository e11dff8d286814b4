/*
 * Groups the four wishlist filter blocks (category, area, city and sort), each a FilterModDTO that
 * may be null.
 */
package com.fenrevik.aiyum.data;

public class WishlistFilterInfoDTO {
    /**
     * 筛选-类目信息
     */
    public FilterModDTO categoryFilter;
    /**
     * 筛选-地域信息
     */
    public FilterModDTO areaFilter;
    /**
     * 筛选-城市信息
     */
    public FilterModDTO cityFilter;
    /**
     * 排序信息
     */
    public FilterModDTO sort;
}
