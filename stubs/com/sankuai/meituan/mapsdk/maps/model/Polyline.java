/** Stand-in for the maker's map SDK Polyline: a line on a map, holding its state. */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    /** What a polyline asks of the map that holds it. */
    public interface Owner {
        void removePolyline(Polyline polyline);
    }

    private final Owner owner;
    private final String id;
    private List<LatLng> points;
    private float width;
    private int color;
    private boolean visible;
    private float zIndex;
    private Object tag;
    private boolean removed;
    private final PolylineOptions options;

    public Polyline(Owner owner, String id, PolylineOptions options) {
        this.owner = owner;
        this.id = id;
        this.options = options;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public String getId() {
        return id;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) owner.removePolyline(this);
    }
}
