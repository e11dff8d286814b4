/** Stand-in for the maker's map SDK: an indoor building the map shows, with its floors. */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.IndoorBuildingStatus;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public interface IIndoorBuilding {
    IndoorBuildingStatus getStatus();

    String getBuildingId();

    String getName();

    LatLng getLatLng();

    List<String> getIndoorLevelList();

    int getActiveIndex();

    List<String> getIndoorFloorNames();

    List<String> getIndoorFloorNums();

    String getDefaultFloorName();

    String getDefaultFloorNum();

    String getCustomFloorName();

    String getPoiId();

    String getPoiIdEncrypt();

    String getExtraData();

    String getActiveIndexId();

    List<String> getIndoorFloorIndexIDs();
}
