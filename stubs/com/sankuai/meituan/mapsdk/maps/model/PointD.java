/** Stand-in for the maker's map SDK PointD: a point with double coordinates. */
package com.sankuai.meituan.mapsdk.maps.model;

public class PointD {
    public double x;
    public double y;

    public PointD() {
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PointD)) return false;
        PointD p = (PointD) o;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y);
    }

    @Override
    public String toString() {
        return "PointD(" + x + ", " + y + ")";
    }
}
