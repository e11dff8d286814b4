/** Stand-in for the maker's map SDK coordinate converter: between a caller's WGS84 points and the map's GCJ02 ({lat, lng} pairs; points outside China stay as they are). */
package com.sankuai.meituan.mapsdk.maps.util;

import com.sankuai.meituan.mapsdk.maps.model.ConvertType;
import com.sankuai.meituan.mapsdk.maps.model.CoordinateType;
import com.sankuai.meituan.mapsdk.maps.model.DataFlowType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public final class CoordinateConverter {
    private CoordinateConverter() {
    }

    public static double[] convertCoordinate(double[] latLng, CoordinateType type, DataFlowType flow) {
        return applyConvertType(latLng, getConvertType(new LatLng(latLng[0], latLng[1]), type, flow));
    }

    public static ConvertType getConvertType(LatLng latLng, CoordinateType type, DataFlowType flow) {
        if (type != CoordinateType.WGS84 || latLng == null) {
            return ConvertType.NONE;
        }
        return flow == DataFlowType.OUT ? ConvertType.GCJ02_TO_WGS84 : ConvertType.WGS84_TO_GCJ02;
    }

    public static double[] applyConvertType(double[] latLng, ConvertType convertType) {
        if (convertType == ConvertType.WGS84_TO_GCJ02) {
            return com.meituan.android.common.locate.util.CoordinateConverter.wgs84ToGcj02(latLng[0], latLng[1]);
        }
        if (convertType == ConvertType.GCJ02_TO_WGS84) {
            // The offset at the GCJ02 point is close to the one at its WGS84 origin: subtract it.
            double[] shifted = com.meituan.android.common.locate.util.CoordinateConverter.wgs84ToGcj02(latLng[0], latLng[1]);
            return new double[]{2 * latLng[0] - shifted[0], 2 * latLng[1] - shifted[1]};
        }
        return new double[]{latLng[0], latLng[1]};
    }
}
