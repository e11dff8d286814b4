/*
 * Album data inside a feed item, including string lists of added and removed pois.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class FeedAlbumDTO {
    public List<String> addPoiList;
    public String coverImageUrl;
    public String description;
    public Integer poiCount;
    public List<String> removePoiList;
    public String title;
}
