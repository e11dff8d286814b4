/*
 * Plain data holder for one homepage card, with public mutable fields, no logic, and nested
 * rank-and-album card and personal rank objects.
 */
package com.fenrevik.aiyum.data.home;

public class HomepageCardDTO {
    public String id;
    public Integer type;
    public String tag;
    public String themeColor;
    public String title;
    public String coverUrl;
    public String jumpUrl;
    public RankAndAlbumCardDTO rankAndAlbumCardDTO;
    public String telemetryContext;
    public PersonalRankDTO personalRank;
}
