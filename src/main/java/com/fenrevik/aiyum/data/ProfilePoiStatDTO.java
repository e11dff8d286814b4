/*
 * Place statistics for a profile. Only totalCount is numeric; the other counts arrive as strings.
 */
package com.fenrevik.aiyum.data;

public class ProfilePoiStatDTO {
    public Integer totalCount;
    public String totalCountDesc, visitedPoiCount, passiveWishCount, passivePraiseCount;
}
