/*
 * Holds the full view of one album. It includes author, cover, counters, description, whether the
 * current user subscribed or liked it, status, contributors, filter and sort settings, audit
 * failure texts, theme color, per-POI map data and the POI list. Counters and the two flags are
 * primitives, so unset ones read 0 or false. Status, homepageShow and albumType are boxed and can
 * be null. Three nested classes group contributor, filter and map data.
 */
package com.fenrevik.aiyum.data.album;

import com.fenrevik.aiyum.data.AuthorInfoDTO;
import com.fenrevik.aiyum.data.FilterModDTO;
import com.fenrevik.aiyum.data.RecommendPoiDTO;
import com.fenrevik.aiyum.data.map.MapPoiDTO;

import java.util.List;
import java.util.Map;

public class AlbumDTO {
    /**
     * 专辑ID
     */
    public String albumId;
    /**
     * 专辑作者信息
     */
    public AuthorInfoDTO createUser;
    /**
     * 封面大图URL
     */
    public String coverImageUrl;
    /**
     * 围观数（浏览数）
     */
    public int viewCount;
    /**
     * 收藏数
     */
    public int subscribeCount;
    /**
     * 点赞数
     */
    public int likeCount;
    /**
     * 评论数
     */
    public int commentCount;
    /**
     * 专辑描述文字
     */
    public String description;
    public String title;
    /**
     * 专辑POI列表数量
     */
    public int poiCount;
    /**
     * 当前用户是否收藏
     */
    public boolean subscribe;
    /**
     * 当前用户是否点赞
     */
    public boolean like;
    /**
     * 专辑状态
     */
    public Integer status;
    /**
     * 专辑状态描述文案
     */
    public String statusDesc;
    /**
     * 首页展示
     */
    public Integer homepageShow;
    /**
     * 专辑贡献者列表
     */
    public List<ContributorInfoDTO> contributors;
    /**
     * 筛选信息
     */
    public AlbumFilterInfoDTO filterInfo;
    /**
     * POI审核失败专辑的运营描述
     */
    public Map<String, String> poiAuditResultFailMap;

    /**
     * 专辑审核失败专辑的运营描述(拒绝)
     */
    public Map<String, String> albumAuditResulFailMap;
    /**
     * 专辑封面主色调
     */
    public String themeColor;

    /**
     * 专辑 和POI地图的渲染扩展字段
     */
    public AlbumExtraDTO albumExtraDTO;
    /**
     * Kept apart from poiCount; nothing here keeps the list size equal to that count.
     */
    public List<RecommendPoiDTO> poiList;

    /**
     * 专辑类型
     * 1:小编专辑，2：个人专辑
     */
    public Integer albumType;

    /**
     * Pairs a contributor's author info with how many POIs they added. The count is a primitive
     * int and reads 0 when unset.
     */
    public static class ContributorInfoDTO {
        /**
         * 贡献者信息
         */
        public AuthorInfoDTO author;
        /**
         * 贡献的POI数量
         */
        public int contributionCount;
    }

    /**
     * Keeps the quick-filter block and the sort block of an album as two separate FilterModDTO
     * values.
     */
    public static class AlbumFilterInfoDTO {
        /**
         * 专辑筛选信息
         */
        public FilterModDTO fastFilter;
        /**
         * 专辑排序信息
         */
        public FilterModDTO sortFilter;
    }

    /**
     * Holds map render data for POIs, looked up by string key.
     */
    public static class AlbumExtraDTO {
        public Map<String, MapPoiDTO> mapPoiInfo;
    }

}
