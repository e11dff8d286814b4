/** Stand-in for the maker's JS bridge mtShare template fields (POI, deal, hotel, movie cover). */
package com.meituan.msi.addapter.share;

public class MTShareTemplateConfig {
    public String address;
    public String landmarkName;
    public String poiPhone;
    public String poiCategory;
    public String poiStar;
    public String poiPerPrice;
    public String dealPoiName;
    public String dealGroupName;
    public String dealGroupPrice;
    public String dealMarketPrice;
    public String hotelScore;
    public String hotelArea;
    public String hotelScoreDesc;
    public String hotelLevel;
    public String movieCinemaName;
    public String movieName;
    public String movieFilmType;
    public String movieDuration;
    public String moviePlayer;
    public String movieLanguageType;
    public String movieShowDate;
    public String movieScoreOrHeat;
}
