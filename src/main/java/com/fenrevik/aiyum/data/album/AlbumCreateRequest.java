/*
 * Request body for creating an album. It carries title, description, cover media, type, and the
 * POIs to include, each with a recommendation reason and a contributor. The two constants are the
 * albumType values, editor 1 and personal 2. The boxed field itself is not checked against them.
 */
package com.fenrevik.aiyum.data.album;

import java.util.List;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class AlbumCreateRequest {

    /**
     * 小编专辑
     */
    public static final int ALBUM_TYPE_EDITOR = 1;

    /**
     * 个人专辑
     */
    public static final int ALBUM_TYPE_PERSONAL = 2;


    /**
     * 专辑封面文件
     */
    public AlbumMediaDTO albumMedia;
    public String title;
    public String description;
    /**
     * 专辑类型
     * 1: 小编专辑
     * 2: 个人专辑
     */
    public Integer albumType;

    public List<PoiDTO> poiList;

    /**
     * 专辑内位置信息
     */
    @NoArgsConstructor
    public static class PoiDTO {
        /**
         * 位置ID
         */
        public String poiId;
        /**
         * 推荐语
         */
        public String recommendReason;
        /**
         * 贡献者ID
         */
        public String contributorId;
    }

}
