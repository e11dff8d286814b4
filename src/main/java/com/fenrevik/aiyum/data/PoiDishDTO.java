/*
 * One dish of a place: price, first picture, recommender count and list, and a
 * currentUserRecommended flag that is false when absent.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class PoiDishDTO {
    public String dishId, dishName, dishPrice;
    public String dishFirstPic;
    public int recommendersCount;
    public List<AuthorInfoDTO> dishRecommenders;
    public String dishRecommendation;

    public boolean currentUserRecommended;
}
