/*
 * One image URL of a place, listed in PoiCombinedInfoDTO.topImgList.
 */
package com.fenrevik.aiyum.data;

public class PoiTopImgDTO {
    public String picUrl;
}
