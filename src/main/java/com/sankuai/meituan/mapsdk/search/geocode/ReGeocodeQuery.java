/*
 * Builds the parameter set for a reverse-geocoding request from a key and a coordinate. The
 * coordinate is turned into a location string once, on entry. Optional settings are kept as
 * strings or boxed Integers that stay null until set. Enum choices are reduced to their wire
 * values: show fields are joined with "|", types with ",", and a scenario is stored as its single
 * value string. Most setters return this so calls can be chained.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.internal.DistinctJoiner;
import com.sankuai.meituan.mapsdk.internal.LatLngConverter;
import com.sankuai.meituan.mapsdk.search.core.BaseQuery;
import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;

/**
 * <p>逆地理编码参数为经纬度，获取地址相关信息</p>
 */
public final class ReGeocodeQuery extends BaseQuery {
    private String callback;
    private String key;
    /**
     * Boxed so that null can mean "not set", which an int 0 could not express.
     */
    private Integer limit;
    /**
     * Stored already converted, so getLocation returns the string, not a LatLngPoint.
     */
    private String location;
    private Integer radius;
    private String scenario;
    /**
     * Serialized under the JSON key "show_fields" instead of the field name.
     */
    @SerializedName("show_fields")
    private String showFields;
    private String type;

    /**
     * 逆地理信息
     *
     * @param biz            业务
     * @param searchPlatform 调用平台
     * @param latLngPoint    经纬度
     * @param key            密钥
     */
    public ReGeocodeQuery(@NonNull String key, @NonNull LatLngPoint latLngPoint, String biz, SearchPlatform searchPlatform) {
        // biz and searchPlatform are fields inherited from BaseQuery.
        this.key = key;
        this.location = LatLngConverter.toLocationString(latLngPoint);
        this.biz = biz;
        this.searchPlatform = searchPlatform;
    }

    public ReGeocodeQuery(@NonNull String key, @NonNull LatLngPoint latLngPoint) {
        // Defaults biz to an empty string and searchPlatform to null.
        this(key, latLngPoint, "", null);
    }


    /**
     * Each constant's getValue text is what setShowFields joins, for example "base" for BASE and
     * "streetnumber" for STREET_NUMBER.
     */
    public enum ShowField implements DistinctJoiner.ValueProvider {
        BASE("base"),
        MT_FRONT_CITY("mt_front_city"),
        DP_CITY("dp_city"),
        OPEN_CITY("opencity"),
        AOI("aoi"),
        POI("poi"),
        ADMIN("admin"),
        LANDMARK("landmark"),
        BUSINESS_AREA("businessarea"),
        STREET_NUMBER("streetnumber"),
        CROSSROADS("crossroads");

        private final String value;

        ShowField(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * 兴趣点类型
     */
    public enum Type implements DistinctJoiner.ValueProvider {
        /**
         * Wire values are numeric codes kept as strings; setType joins the chosen codes with
         * commas, so MALL contributes "0" and HOTEL "1".
         */
        MALL("0"), // 0:商场
        HOTEL("1"), // 1:酒店
        ATTRACTION("2"), // 2:景区
        AIRPORT("3"), // 3:机场航站楼
        COMMUNITY("4"), // 4:住宅小区
        SCHOOL("5"), // 5:学校大门
        HOSPITAL("6"), // 6:医院
        RAILWAY_STATION("7"), // 7:火车站（detail）
        BUS_STATION("8"), // 8:汽车客运站（detail）
        SUBWAY_STATION("9"), // 9:地铁站
        SUBWAY_ENTRANCE("10"), // 10:地铁出口
        PARKING_LOT("11"), // 11:路边停车场
        BUS_STOP("12"), // 12:公交车站
        BUS_ROUTE("13"), // 13:公交线路
        CINEMA("14"), // 14:电影院
        COMMERCIAL_BUILDING("15"), // 15:商务楼宇
        OVERSEA_HOT_AREA("16"), // 16:海外热点（如热门景点，街区）
        OVERSEA_AIRPORT("17"), // 17:海外机场
        CROSSROAD("18"); // 18:十字路口

        private final String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * 场景类型，影响返回的poi内容
     */
    public enum Scenario {
        /**
         * Scenario does not implement DistinctJoiner.ValueProvider, since setScenario stores only
         * one value.
         */
        GENERAL("GENERAL"),       //通用场景
        WAIMAI("WAIMAI"),         //外卖场景
        HOTEL("HOTEL"),           //酒店场景
        RETAIL("RETAIL"),         //零售场景
        ACTIVITY("ACTIVITY"),     //活动场景
        DINING("DINING"),         //到店场景
        TAXI("TAXI"),             //打车场景
        PDC("PDC"),
        GUESS("GUESS");           //猜你在查场景

        private final String value;

        Scenario(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    public String getCallback() {
        return callback;
    }

    /**
     * Returns this, like the other setters apart from setKey.
     */
    public ReGeocodeQuery setCallback(String callback) {
        this.callback = callback;
        return this;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns void, so it cannot sit inside a chained call.
     */
    public void setKey(@NonNull String key) {
        this.key = key;
    }

    public Integer getLimit() {
        return limit;
    }

    /**
     * 设置返回结果的最大条数
     *
     * @param limit 最大显示结果条数
     * @return 结果
     */
    public ReGeocodeQuery setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public ReGeocodeQuery setLocation(@NonNull LatLngPoint location) {
        // Replaces the constructor's coordinate, converting the point to a string in the same way.
        this.location = LatLngConverter.toLocationString(location);
        return this;
    }

    public Integer getRadius() {
        return radius;
    }

    /**
     * 查询半径
     *
     * @param radius 半径
     * @return 结果
     */
    public ReGeocodeQuery setRadius(Integer radius) {
        this.radius = radius;
        return this;
    }

    public String getScenario() {
        return scenario;
    }

    /**
     * 场景，影响返回的poi数据内容
     *
     * @param scenario 场景
     * @return 结果
     */
    public ReGeocodeQuery setScenario(Scenario scenario) {
        // Passing null clears a previously chosen scenario instead of failing.
        this.scenario = scenario == null ? null : scenario.getValue();
        return this;
    }

    public String getShowFields() {
        return showFields;
    }

    /**
     * 指定返回结果所展示的字段，字段用“|”分隔
     *
     * @param fieldArray 返回字段
     * @return 结果
     */
    public ReGeocodeQuery setShowFields(ShowField... fieldArray) {
        // Joins the getValue text of each given ShowField with "|".
        this.showFields = DistinctJoiner.join("|", fieldArray);
        return this;
    }

    public String getType() {
        return type;
    }

    public ReGeocodeQuery setType(Type... typeArray) {
        // Joins the getValue codes of the given types with ",", the separator differing from
        // setShowFields.
        this.type = DistinctJoiner.join(",", typeArray);
        return this;
    }
}
