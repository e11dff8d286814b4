package com.meituan.android.common.locate;

import android.location.Location;

import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.OpenCity;
import com.meituan.android.common.locate.model.POI;

import java.util.ArrayList;

/**
 * Stand-in for the maker's locate SDK: an android.location.Location with the fields the SDK adds
 * (where it came from, a status code, the reverse-geocoded address, POIs, AOIs, open city).
 */
public class MtLocation extends Location {
    private String from;
    private int statusCode;
    private int locationScene;
    private int coordinateType;
    private int gpsQuality;
    private double indoorScore;
    private String source;
    private String traceId;
    private String extraInfo;
    private Object mtFloorInfo;
    private MTAddress mtAddress;
    private OpenCity openCity;
    private ArrayList<POI> poiList;
    private ArrayList<AOI> aoiList;

    public MtLocation(String provider) {
        super(provider);
    }

    /** An empty result of the given provider type with a status code (0: ok). */
    public MtLocation(String provider, int statusCode) {
        super(provider);
        this.statusCode = statusCode;
    }

    public MtLocation(Location location) {
        super(location);
        if (location instanceof MtLocation) {
            MtLocation o = (MtLocation) location;
            from = o.from;
            statusCode = o.statusCode;
            locationScene = o.locationScene;
            coordinateType = o.coordinateType;
            gpsQuality = o.gpsQuality;
            indoorScore = o.indoorScore;
            source = o.source;
            traceId = o.traceId;
            extraInfo = o.extraInfo;
            mtFloorInfo = o.mtFloorInfo;
            mtAddress = o.mtAddress;
            openCity = o.openCity;
            poiList = o.poiList;
            aoiList = o.aoiList;
        }
    }

    /** A copy of the location with the given status code. */
    public MtLocation(Location location, int statusCode) {
        this(location);
        this.statusCode = statusCode;
    }

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public int getLocationScene() { return locationScene; }
    public void setLocationScene(int locationScene) { this.locationScene = locationScene; }
    /** 0: GCJ-02, 1: WGS-84. */
    public int getCoordinateType() { return coordinateType; }
    public int getGpsQuality() { return gpsQuality; }
    public void setGpsQuality(int gpsQuality) { this.gpsQuality = gpsQuality; }
    public double getIndoorScore() { return indoorScore; }
    public String getSource() { return source; }
    public String getTraceId() { return traceId; }
    public void setTraceId(String traceId) { this.traceId = traceId; }
    public String getExtraInfo() { return extraInfo; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    public Object getMTFloorInfo() { return mtFloorInfo; }
    public void setMTFloorInfo(Object mtFloorInfo) { this.mtFloorInfo = mtFloorInfo; }
    public MTAddress getMtAddress() { return mtAddress; }
    public void setMtAddress(MTAddress mtAddress) { this.mtAddress = mtAddress; }
    public OpenCity getOpenCity() { return openCity; }
    public void setOpenCity(OpenCity openCity) { this.openCity = openCity; }
    public ArrayList<POI> getPoiList() { return poiList; }
    public void setPoiList(ArrayList<POI> poiList) { this.poiList = poiList; }
    public ArrayList<AOI> getAoiList() { return aoiList; }
    public void setAoiList(ArrayList<AOI> aoiList) { this.aoiList = aoiList; }
}
