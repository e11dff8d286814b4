/*
 * Holds one indoor building's data in public mutable fields and exposes it through the
 * IIndoorBuilding getters. Callers fill the fields directly, and the getters read them back
 * without checks. getIndoorLevelList returns a copy, but the other list getters return the stored
 * list itself, so edits made through them change this object. A new object reports
 * INDOOR_STATUS_UNKNOWN until a status is assigned. getLatLng always yields null.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.interfaces.IIndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuildingStatus;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class IndoorBuildingImpl implements IIndoorBuilding {
    public int activeIndex;
    public String activeIndexId;
    public String buildingId;
    public String customFloorName;
    public String defaultFloorName;
    public String defaultFloorNum;
    public String extraData;
    public List<String> floorIndexIds;
    public List<String> indoorFloorNames;
    public List<String> indoorFloorNums;
    public List<String> indoorLevelList;
    public String name;
    public String poiId;
    public String poiIdEncrypt;
    /**
     * Defaults to unknown rather than null, so getStatus never returns null unless a caller
     * assigns null.
     */
    public IndoorBuildingStatus status = IndoorBuildingStatus.INDOOR_STATUS_UNKNOWN;

    @Override
    public final IndoorBuildingStatus getStatus() {
        return this.status;
    }

    @Override
    public final String getBuildingId() {
        return this.buildingId;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final LatLng getLatLng() {
        // There is no coordinate field, so this always returns null and toString always prints
        // latLng=null.
        return null;
    }

    @Override
    public final List<String> getIndoorLevelList() {
        List<String> list = this.indoorLevelList;
        // A null list stays null instead of becoming an empty copy, so callers must check for
        // null.
        if (list == null) {
            return null;
        }
        // The copy keeps a caller's adds and removes away from the stored list; the String
        // elements themselves are shared.
        return new ArrayList<>(list);
    }

    @Override
    public final int getActiveIndex() {
        return this.activeIndex;
    }

    @Override
    public final List<String> getIndoorFloorNames() {
        // Returns the stored list without copying, so a caller's edits alter this building's data.
        return this.indoorFloorNames;
    }

    @Override
    public final List<String> getIndoorFloorNums() {
        return this.indoorFloorNums;
    }

    @Override
    public final String getDefaultFloorName() {
        return this.defaultFloorName;
    }

    @Override
    public final String getDefaultFloorNum() {
        return this.defaultFloorNum;
    }

    @Override
    public final String getCustomFloorName() {
        return this.customFloorName;
    }

    @Override
    public final String getPoiId() {
        return this.poiId;
    }

    @Override
    public final String getPoiIdEncrypt() {
        return this.poiIdEncrypt;
    }

    @Override
    public final String getExtraData() {
        return this.extraData;
    }

    @Override
    public final String getActiveIndexId() {
        return this.activeIndexId;
    }

    @Override
    public final List<String> getIndoorFloorIndexIDs() {
        // The getter capitalises IDs, but the backing field is floorIndexIds.
        return this.floorIndexIds;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IndoorBuildingImpl{status=");
        sb.append(this.status);
        sb.append(", buildingId=");
        sb.append(this.buildingId);
        // The label reads mPoiId, but the value printed is poiId.
        sb.append(", mPoiId=");
        sb.append(this.poiId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", latLng=");
        sb.append(getLatLng());
        sb.append(", indoorLevelList=");
        sb.append(this.indoorLevelList);
        sb.append(", activeIndex=");
        sb.append(this.activeIndex);
        sb.append(", indoorFloorNames=");
        sb.append(this.indoorFloorNames);
        sb.append(", indoorFloorNums=");
        sb.append(this.indoorFloorNums);
        sb.append(", defaultFloorName=");
        sb.append(this.defaultFloorName);
        sb.append(", defaultFloorNum=");
        sb.append(this.defaultFloorNum);
        sb.append(", customFloorName=");
        sb.append(this.customFloorName);
        sb.append(", extraData=");
        sb.append(this.extraData);
        sb.append(", activeIndexId=");
        sb.append(this.activeIndexId);
        sb.append(", floorIndexIDs=");
        sb.append(this.floorIndexIds);
        sb.append('}');
        return sb.toString();
    }
}
