/** Stand-in for the maker's map SDK Circle: a circle on a map, holding its state. */
package com.sankuai.meituan.mapsdk.maps.model;

public class Circle {
    /** What a circle asks of the map that holds it. */
    public interface Owner {
        void removeCircle(Circle circle);
    }

    private final Owner owner;
    private final String id;
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;
    private boolean visible;
    private boolean removed;

    public Circle(Owner owner, String id, CircleOptions options) {
        this.owner = owner;
        this.id = id;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean contains(LatLng point) {
        if (point == null || center == null) return false;
        float[] result = new float[1];
        android.location.Location.distanceBetween(center.latitude, center.longitude, point.latitude, point.longitude, result);
        return result[0] <= radius;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) owner.removeCircle(this);
    }
}
