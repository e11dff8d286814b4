/** Stand-in for the maker's JS bridge data object ChooseLocationParam: the fields its callers use. */
package com.meituan.msi.addapter.location;


public class ChooseLocationParam {
    public Double latitude;
    public Double longitude;

    public boolean isValid() {
        return (latitude == null || (latitude >= -90 && latitude <= 90))
                && (longitude == null || (longitude >= -180 && longitude <= 180));
    }
}
