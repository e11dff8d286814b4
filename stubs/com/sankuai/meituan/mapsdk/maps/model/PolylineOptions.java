/** Stand-in for the maker's map SDK PolylineOptions: points and look of a polyline. */
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10.0f;
    int color = 0xFF000000;
    float zIndex;
    int level;
    boolean visible = true;
    boolean clickable;
    boolean lineCap;
    Pattern pattern;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions add(LatLng... pts) {
        for (LatLng p : pts) points.add(p);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> pts) {
        if (pts != null) {
            for (LatLng p : pts) points.add(p);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions level(int level) {
        this.level = level;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolylineOptions lineCap(boolean lineCap) {
        this.lineCap = lineCap;
        return this;
    }

    public PolylineOptions pattern(Pattern pattern) {
        this.pattern = pattern;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isClickable() {
        return clickable;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /** How a line is drawn. */
    public abstract static class Pattern {
    }

    /** A line of repeated dot textures. */
    public static final class DotLinePattern extends Pattern {
        float spacing;
        BitmapDescriptor texture;

        public DotLinePattern spacing(float spacing) {
            this.spacing = spacing;
            return this;
        }

        public DotLinePattern texture(BitmapDescriptor texture) {
            this.texture = texture;
            return this;
        }
    }

    /** A solid line with an optional border and arrow texture. */
    public static final class SingleColorPatten extends Pattern {
        int color;
        int borderColor;
        float borderWidth;
        BitmapDescriptor arrowTexture;

        public SingleColorPatten setColor(int color) {
            this.color = color;
            return this;
        }

        public SingleColorPatten setBorderColor(int color) {
            this.borderColor = color;
            return this;
        }

        public SingleColorPatten setBorderWidth(float width) {
            this.borderWidth = width;
            return this;
        }

        public SingleColorPatten setArrowTexture(BitmapDescriptor texture) {
            this.arrowTexture = texture;
            return this;
        }

        public int getColor() {
            return color;
        }
    }

    /** A text drawn along the polyline over the points from startIndex to endIndex. */
    public static final class SegmentText {
        private final int startIndex;
        public final int endIndex;
        public final String text;

        public SegmentText(int startIndex, int endIndex, String text) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.text = text;
        }

        public int getStartIndex() {
            return startIndex;
        }
    }
}
