/*
 * Gson-mapped guide data for a place: its name, header image URLs, structured address and a list
 * of reviews, where each review has an avatar URL, nickname, text and date, all as strings. @Keep
 * stops code shrinking from removing or renaming these classes and fields, which Gson fills by
 * reflection.
 */
package com.fenrevik.aiyum.page.poi.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PoiGuideInfoDTO {
    @SerializedName("poiName")
    public String poiName;

    @SerializedName("headImgs")
    public List<String> headImgs;

    @SerializedName("structAddress")
    public String structAddress;

    @SerializedName("reviews")
    public List<GuideReviewDTO> reviews;

    @Keep
    public static class GuideReviewDTO {
        @SerializedName("avatarUrl")
        public String avatarUrl;

        @SerializedName("nickname")
        public String nickname;

        @SerializedName("content")
        public String content;

        @SerializedName("date")
        public String date;
    }
}
