/** Stand-in for the maker's map SDK LatLngBounds: a south-west / north-east box with the usual bounds math. */
package com.sankuai.meituan.mapsdk.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        if (point == null || southwest == null || northeast == null) return false;
        double lat = point.latitude;
        if (lat < southwest.latitude || lat > northeast.latitude) return false;
        return containsLongitude(point.longitude);
    }

    private boolean containsLongitude(double lng) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west <= east) return west <= lng && lng <= east;
        return west <= lng || lng <= east;
    }

    public boolean contains(LatLngBounds other) {
        return other != null && contains(other.southwest) && contains(other.northeast);
    }

    public LatLngBounds including(LatLng point) {
        return new Builder().include(southwest).include(northeast).include(point).build();
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0d;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = west <= east ? (west + east) / 2.0d : (west + east + 360.0d) / 2.0d;
        return new LatLng(lat, lng);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds b = (LatLngBounds) o;
        return java.util.Objects.equals(southwest, b.southwest) && java.util.Objects.equals(northeast, b.northeast);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(southwest, northeast);
    }

    @Override
    public String toString() {
        return "southwest=" + southwest + ", northeast=" + northeast;
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            if (point == null) return this;
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!inside(lng)) {
                // grow towards the side that makes the box smaller
                if (((west - lng + 360.0d) % 360.0d) < ((lng - east + 360.0d) % 360.0d)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        public Builder include(Iterable<LatLng> points) {
            if (points != null) {
                for (LatLng p : points) include(p);
            }
            return this;
        }

        private boolean inside(double lng) {
            if (west <= east) return west <= lng && lng <= east;
            return west <= lng || lng <= east;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) return new LatLngBounds(null, null);
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
