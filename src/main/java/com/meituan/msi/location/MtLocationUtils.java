/*
 * Static helpers that pull values out of an MtLocation for MSILocationLoader.deliverResult. Most
 * of them use the location's own accessors when AndroidConfig.config.useMtLocationApi is set, and
 * otherwise read keys from the extras bundle, copying SDK model objects into MsiLocation's nested
 * types. convertCoordinate and the two transform helpers shift a point between the wgs84 and gcj02
 * names using fixed series. When data is absent, the helpers return null, empty strings or
 * sentinel values.
 */
package com.meituan.msi.location;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.OpenCity;
import com.meituan.android.common.locate.model.POI;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.AndroidConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MtLocationUtils {

    /**
     * gcj02 -> wgs84
     * wgs84 -> gcj02
     */
    public static double[] convertCoordinate(String coordinateType, MtLocation location) {
        // Every return from this method puts longitude first and latitude second.
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        // An exact (0, 0) point comes back as zeros without any shift.
        if (latitude == 0 && longitude == 0) {
            return new double[]{0, 0};
        }
        // An empty or null target name leaves the point unchanged, and so does any pairing other
        // than the two branches below.
        if (TextUtils.isEmpty(coordinateType)) {
            return new double[]{longitude, latitude};
        } else if (coordinateType.equals("wgs84") && location.getCoordinateType() == 1) {
            double radLat;
            double radLng;
            double a = 6378245.0;
            double ee = 0.00669342162296594323;
            double pi = 3.14159265358979324;
            // The series work on offsets from longitude 105 and latitude 35, so that point feeds
            // (0, 0) to both transforms.
            double dLat = transformLat(longitude - 105.0, latitude - 35.0);
            double dLng = transformLng(longitude - 105.0, latitude - 35.0);
            radLat = latitude / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // These lines turn the series values into degrees by dividing by a curvature-adjusted
            // radius: the latitude term uses a*(1-ee)/(magic*sqrtMagic), and the longitude term
            // uses a/sqrtMagic times cos(latitude).
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
            dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
            double mgLat = latitude + dLat;
            double mgLng = longitude + dLng;
            radLng = longitude * 2 - mgLng;
            radLat = latitude * 2 - mgLat;
            return new double[]{radLng, radLat};
        } else if (coordinateType.equals("gcj02") && location.getCoordinateType() == 0) {
            double radLat;
            double radLng;
            double a = 6378245.0;
            double ee = 0.00669342162296594323;
            double pi = 3.14159265358979324;
            double dLat = transformLat(longitude - 105.0, latitude - 35.0);
            double dLng = transformLng(longitude - 105.0, latitude - 35.0);
            radLat = latitude / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
            dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
            radLat = latitude + dLat;
            radLng = longitude + dLng;
            return new double[]{radLng, radLat};
        }
        return new double[]{location.getLongitude(), location.getLatitude()};
    }

    /**
     * 获取详细类型名称
     */
    public static String getDetailTypeName(MtLocation location) {
        // Returns an empty string when there is no address or no extras; in API mode a null
        // typeName on the address is returned as null.
        String typeName = "";
        if (AndroidConfig.config.useMtLocationApi) {
            MTAddress mtAddress = location.getMtAddress();
            if (mtAddress != null) {
                typeName = mtAddress.typeName;
            }
        } else if (location.getExtras() != null) {
            typeName = location.getExtras().getString("detail_type_name", "");
        }
        return typeName;
    }

    /**
     * Returns null when neither source has a list; otherwise it builds a new list with one AoiInfo
     * per AOI, so an empty SDK list gives an empty list rather than null.
     */
    public static List<MsiLocation.AoiInfo> getAoiList(MtLocation location) {

        ArrayList<AOI> mAois = null;
        if (AndroidConfig.config.useMtLocationApi) {
            mAois = location.getAoiList();
        } else {
            if (location.getExtras() != null) {
                mAois = location.getExtras().getParcelableArrayList("aois");
            }
        }

        if (mAois == null) {
            MsiLog.e("aois info is null");
            return null;
        }

        ArrayList<MsiLocation.AoiInfo> aois = new ArrayList<>();
        for (AOI aoi : mAois) {
            MsiLocation.AoiInfo value = new MsiLocation.AoiInfo();
            value.id = aoi.id;
            value.distance = aoi.distance;
            value.name = aoi.name;
            value.location = aoi.location;
            value.type = aoi.type;
            aois.add(value);
        }
        return aois;
    }

    public static String getAdcode(MtLocation location) {
        String adCode = "";
        if (AndroidConfig.config.useMtLocationApi) {
            MTAddress mtAddress = location.getMtAddress();
            if (mtAddress != null) {
                adCode = mtAddress.adCode;
            }
        } else if (location.getExtras() != null) {
            adCode = location.getExtras().getString("adcode", "");
        }
        return adCode;
    }

    /**
     * Bundle.getLong returns 0 when the key is absent, so a missing key and missing extras both
     * give 0.
     */
    public static Long getTimeGotLocation(MtLocation location) {
        if (location.getExtras() != null) {
            return location.getExtras().getLong("time_got_location");
        } else {
            return 0L;
        }
    }

    public static int getFloor(MtLocation location) {
        // -1000 marks an unknown floor. In API mode only the first POI's floor is used, and a null
        // or empty list, a null first POI or a missing key keeps -1000.
        int floor = -1000;
        if (AndroidConfig.config.useMtLocationApi) {
            ArrayList<POI> pois = location.getPoiList();
            if (pois != null) {
                if (pois.size() > 0) {
                    POI poi = pois.get(0);
                    if (poi != null) {
                        floor = poi.floor;
                    }
                }
            }
        } else {
            if (location.getExtras() != null) {
                floor = location.getExtras().getInt("floor", -1000);
            }
        }
        return floor;
    }

    /**
     * Ids are joined with commas and no trailing separator, e.g. ids 12, 34 and 56 give 12,34,56;
     * a null or empty list gives an empty string.
     */
    public static String joinPoiIds(List<MsiLocation.PoiInfo> pois) {
        if (pois == null || pois.isEmpty()) {
            return "";
        }
        StringBuilder poilds = new StringBuilder();
        for (int i = 0; i < pois.size(); i++) {
            MsiLocation.PoiInfo item = pois.get(i);
            poilds.append(item.id);
            if (i != pois.size() - 1) poilds.append(",");
        }
        return poilds.toString();
    }

    public static String getLocationSource(MtLocation location) {
        // A provider named mars is reported as gps before reqtype is read. Otherwise reqtype 1 or
        // 3 gives wifi, 2 gives network, and missing extras or a missing key, read as 0, give
        // unknown.
        if (TextUtils.equals(location.getProvider(), "mars")) return "gps";
        int reqtype = 0;
        if (location.getExtras() != null) {
            reqtype = location.getExtras().getInt("reqtype");
        }
        switch (reqtype) {
            case 1:
            case 3:
                return "wifi";
            case 2:
                return "network";
            default: // 其他定位类型暂不支持
                return "unknown";
        }
    }

    public static MsiLocation.Mall getMall(MtLocation location) {
        // Always returns a Mall object, filled only from the first POI when the list is non-empty
        // and left at its defaults otherwise; unlike most helpers here, it reads getPoiList
        // regardless of the config flag.
        MsiLocation.Mall mall = new MsiLocation.Mall();
        ArrayList<POI> poiList2 = location.getPoiList();
        if (poiList2 != null) {
            Iterator<POI> it = poiList2.iterator();
            if (it.hasNext()) {
                POI poi2 = it.next();
                mall.id = String.valueOf(poi2.id);
                mall.idtype = poi2.idType;
                mall.name = poi2.name;
                mall.weight = String.valueOf(poi2.weight);
                mall.type = poi2.mallType;
                mall.floor = String.valueOf(poi2.floor);
            }
        }
        return mall;
    }

    public static MsiLocation.OpenCity getOpenCity(MtLocation location) {
        MsiLocation.OpenCity openCity;
        // In API mode a null OpenCity returns null. The SDK cityId goes to mtId, and the numeric
        // dpDistrictId is turned into a string.
        if (AndroidConfig.config.useMtLocationApi) {
            OpenCity city = location.getOpenCity();
            if (city != null) {
                openCity = new MsiLocation.OpenCity();
                openCity.districtId = city.districtId;
                openCity.mtId = city.cityId;
                openCity.dpDistrictId = String.valueOf(city.dpDistrictId);
                openCity.originCityId = city.originCityId;
                openCity.name = city.cityName;
                openCity.dpName = city.dpName;
                openCity.dpPinyin = city.dpPinyin;
                openCity.frontAreaId = city.frontAreaId;
                openCity.pinyin = city.pinyin;
                openCity.dpId = city.dpId;
                openCity.frontAreaName = city.frontAreaName;
                openCity.mtLevel = city.mtLevel;
                return openCity;
            }
            return null;
        }
        Bundle bundle = location.getExtras();
        if (bundle == null) {
            return null;
        }

        // The bundle path parses JSON from openCityStr. The first four fields use opt getters and
        // default to 0 or an empty string, while the rest use get getters, so a missing name,
        // dpName or later field throws JSONException, which is logged and ends in null. mtLevel is
        // only set on the API path.
        if (bundle.containsKey("openCityStr")) {
            JSONObject openCityJson;
            try {
                openCityJson = new JSONObject(bundle.getString("openCityStr"));
                openCity = new MsiLocation.OpenCity();
                openCity.mtId = openCityJson.optLong("mtId");
                openCity.districtId = openCityJson.optLong("districtId");
                openCity.dpDistrictId = openCityJson.optString("dpDistrictId");
                openCity.originCityId = openCityJson.optLong("originCityId");
                openCity.name = openCityJson.getString("name");
                openCity.dpName = openCityJson.getString("dpName");
                openCity.dpPinyin = openCityJson.getString("dpPinyin");
                openCity.frontAreaId = openCityJson.getLong("frontAreaId");
                openCity.frontAreaName = openCityJson.getString("frontAreaName");
                openCity.pinyin = openCityJson.getString("pinyin");
                openCity.dpId = openCityJson.getLong("dpId");
                return openCity;
            } catch (JSONException ex) {
                MsiLog.e("openCity exception = " + ex.getMessage());
            }
        }
        return null;
    }

    public static List<MsiLocation.PoiInfo> getPoiList(MtLocation location) {
        List<MsiLocation.PoiInfo> poiInfoList = null;
        // In API mode each POI's own fields are copied, and a null list returns null.
        if (AndroidConfig.config.useMtLocationApi) {
            ArrayList<POI> poiList = location.getPoiList();
            if (poiList != null) {
                poiInfoList = new ArrayList<>();
                for (POI poi : poiList) {
                    MsiLocation.PoiInfo poiInfo = new MsiLocation.PoiInfo();
                    poiInfo.id = poi.id;
                    poiInfo.name = poi.name;
                    poiInfo.type = poi.type;
                    poiInfo.location = poi.location;

                    poiInfo.pId = poi.pId;
                    poiInfo.pDpId = poi.pDpId;
                    poiInfo.pName = poi.pName;
                    poiInfo.pMtId = poi.pMtId;
                    poiInfo.pNewTypeName = poi.pNewTypeName;
                    poiInfoList.add(poiInfo);
                }
            }
            return poiInfoList;
        }

        Bundle bundle = location.getExtras();
        if (bundle == null) {
            return null;
        }

        // A bundle without a pois key also returns null, since poiInfoList is still null. The
        // poi_aoi_info bundle is read once, so every POI gets the same type, location and parent
        // fields and only id and name differ; without that bundle those fields keep their
        // defaults.
        if (bundle.containsKey("pois")) {
            ArrayList<POI> poiList = bundle.getParcelableArrayList("pois");
            if (poiList == null) {
                return null;
            }
            poiInfoList = new ArrayList<>();
            Bundle poiExtraInfo = bundle.getBundle("poi_aoi_info");
            for (POI poi : poiList) {
                MsiLocation.PoiInfo poiInfo = new MsiLocation.PoiInfo();
                poiInfo.id = poi.id;
                poiInfo.name = poi.name;
                if (poiExtraInfo != null) {
                    poiInfo.type = poiExtraInfo.getString("pType", "");
                    poiInfo.location = poiExtraInfo.getString("location", "");

                    poiInfo.pId = poiExtraInfo.getString("pId", "");
                    poiInfo.pDpId = poiExtraInfo.getString("dpid", "");
                    poiInfo.pName = poiExtraInfo.getString("pName", "");
                    poiInfo.pMtId = poiExtraInfo.getString("mtid", "");
                    poiInfo.pNewTypeName = poiExtraInfo.getString("p_new_type_name", "");
                }
                poiInfoList.add(poiInfo);
            }
        }
        return poiInfoList;
    }

    /**
     * A polynomial in the offsets plus sine terms scaled by 2/3. At x = y = 0 every sine and the
     * root vanish, so it returns -100.
     */
    public static double transformLat(double x, double y) {
        double pi = 3.14159265358979324;
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same shape with different coefficients and only x inside the sine terms; it returns 300 at x
     * = y = 0.
     */
    public static double transformLng(double x, double y) {
        double pi = 3.14159265358979324;
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
