/** Stand-in for the maker's share SDK MiniProgramBaseBean: the fields a mini-program share card template fills in. */
package com.sankuai.android.share.bean;

import java.io.Serializable;

public class MiniProgramBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageUrl;
    public String addressName;
    public String landMarkName;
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
    public String hotelDescription;
    public String hotelLevel;
    public String movieName;
    public String filmName;
    public String filmType;
    public String movieDuration;
    public String moviePlayer;
    public String movieLanguageType;
    public String moviePlayTime;
    public String movieScoreOrHeat;
}
