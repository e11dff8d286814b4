/** Stand-in for the maker's map SDK IndoorBuilding: the indoor building handed to indoor listeners, over the engine's building info. */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.IIndoorBuilding;

import java.util.List;

public final class IndoorBuilding {
    private final IIndoorBuilding building;

    public IndoorBuilding(IIndoorBuilding building) {
        this.building = building;
    }

    public IndoorBuildingStatus getStatus() {
        return building.getStatus();
    }

    public String getBuildingId() {
        return building.getBuildingId();
    }

    public String getName() {
        return building.getName();
    }

    public LatLng getLatLng() {
        return building.getLatLng();
    }

    public List<String> getIndoorLevelList() {
        return building.getIndoorLevelList();
    }

    public int getActiveIndex() {
        return building.getActiveIndex();
    }

    public List<String> getIndoorFloorNames() {
        return building.getIndoorFloorNames();
    }

    public String getPoiId() {
        return building.getPoiId();
    }
}
