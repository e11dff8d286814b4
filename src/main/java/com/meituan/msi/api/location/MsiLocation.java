/*
 * Holds one location fix as a plain data object with no methods: coordinates and altitude, motion
 * (speed, bearing), accuracy, several time fields, an address broken into parts, indoor details,
 * status and error codes, and lists of nearby places. Callers set and read the public fields
 * directly, so nothing checks whether they agree with each other. Static nested types describe the
 * open city, a mall, an AOI and a POI.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;

/**
 * The class is final and has only the implicit constructor, so every field not assigned keeps its
 * Java default: null for strings and lists, 0 for numbers. The one exception is errorCode.
 */
public final class MsiLocation {

    /**
     * 坐标地址信息
     */
    public String address;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 速度
     */
    public float speed;

    /**
     * 位置精度
     */
    public float accuracy;

    /**
     * 垂直精度
     */
    public float verticalAccuracy;

    /**
     * 行进方向（角度）
     */
    public float bearing;

    /**
     * 该位置产生的时间
     */
    public long time;

    /**
     * 时间戳
     */
    public long timestamp;

    public long updateTime;

    /**
     * 坐标类型
     */
    public String coordType;

    /**
     * 省份名称
     */
    public String province;
    /**
     * 国家名称
     */
    public String country;
    /**
     * 城市名称
     */
    public String city;
    /**
     * 区县名称
     */
    public String district;
    /**
     * 道路名称
     */
    public String road;
    /**
     * 门楼牌号
     */
    public String streetNumber;
    /**
     * 区域编码
     */
    public String adcode;
    /**
     * 城市编码
     */
    public String cityCode;
    /**
     * 墨卡托投影 X 值
     */
    public double mercatorX;
    /**
     * 墨卡托投影 Y 值
     */
    public double mercatorY;
    /**
     * AOI 名称
     */
    public String aoiName;
    /**
     * POI 名称
     */
    public String poiName;
    /**
     * 定位类型
     */
    public int locationType;
    /**
     * 定位类型描述
     */
    public String locationDesc;
    /**
     * 坐标信息来源
     */
    public String provider;
    /**
     * 街道名称
     */
    public String street;

    public String indoorMapId;
    /**
     * 业务类型
     */
    public String business;
    /**
     * 错误信息
     */
    public String error;
    /**
     * These raw ArrayList fields carry no element type, so the compiler does not check what goes
     * in and readers must cast each element. They start as null rather than empty lists.
     */
    public ArrayList poiInfos;
    public ArrayList aois;
    public ArrayList malls;
    public Mall mall;
    public OpenCity openCity;
    /**
     * 楼层
     */
    public String floor;
    public String buildingId;
    /**
     * Starting at -1000 instead of 0 lets a reader tell an object whose error code was never
     * assigned from one that was explicitly set to 0.
     */
    public int errorCode = -1000;
    /**
     * 海拔
     */
    public double altitude;
    public long timeGotLocation;
    public String businessId;
    /**
     * 200 for a located fix; any other value is the locate SDK's status code.
     */
    public int statusCode;
    public String token;
    public String detailTypeName;
    /**
     * The POI ids joined by commas, "" without POIs.
     */
    public String poiIds;
    /**
     * indoor, outdoor or unknown.
     */
    public String indoorType;
    public String fromWhere;
    public String from;
    public double indoorScore;
    public ArrayList wifiInfo;

    /**
     * Because it is static, this nested type holds no reference to an enclosing MsiLocation and
     * can be created on its own.
     */
    @MsiSupport
    public static class OpenCity {
        public String name;         // 城市名称
        public long originCityId;   // 城市id
        public String pinyin;       // 城市拼音
        public long frontAreaId;    // 商圈id
        public String frontAreaName;// 商圈名称
        public long mtId;
        public String mtLevel;
        public long dpId;           // 大众点评Id
        public String dpName;       // 大众点评名称
        public String dpPinyin;     // 大众点评拼音
        public String dpDistrictId; // 大众点评区域id
        public long districtId;     // 美团区域id
    }

    @MsiSupport
    public static class Mall {
        public String type;
        public String name;
        public String id;
        public String idtype;
        public String floor;
        public String weight;
    }

    /**
     * AoiInfo and PoiInfo share the type, name, location, distance and id fields. PoiInfo adds the
     * p-prefixed strings.
     */
    @MsiSupport
    public static class AoiInfo {
        public String type;
        public String name;
        public String location;
        public double distance;
        public long id;
    }

    @MsiSupport
    public static class PoiInfo {
        public String type;
        public String name;
        public String location;
        public double distance;
        public long id;
        public String pMtId;
        public String pNewTypeName;
        public String pDpId;
        public String pId;
        public String pName;
    }
}
