/*
 * Data holder for a point of interest with names, images, category, radius, and nested location,
 * route and business details.
 */
package com.fenrevik.aiyum.data.map;

import com.fenrevik.aiyum.data.YumCategoryDTO;

public class MapPoiDTO {
    public String poiId;
    public String poiName;
    public String poiFullName;
    public String poiImage;
    public String categoryImage;
    public String categoryName;
    public Integer radius;
    public Location location;
    public BusinessInfo businessInfo;
    public YumCategoryDTO yumCate;

    public static class Location {
        public String area;
        public String country;
        public String district;
        public String city;
        public String address;
        /**
         * Coordinates are strings here, while MapUnderstandingDTO.Location and the request objects
         * use Double.
         */
        public String longitude;
        public String latitude;
        public String outline;
        public RouteGuide routeGuide;
    }

    /**
     * Reached through Location.routeGuide; duration and distance are strings, not numbers.
     */
    public static class RouteGuide {
        public String type;
        public String guide;
        public String duration;
        public String distance;
    }

    /**
     * Opening status, opening hours and average price, all kept as strings.
     */
    public static class BusinessInfo {
        public String openingStatus;
        public String openingHours;
        public String avgPrice;
    }
}
