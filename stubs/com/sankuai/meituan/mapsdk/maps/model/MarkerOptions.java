/** Stand-in for the maker's map SDK MarkerOptions: the settings a marker is added with. */
package com.sankuai.meituan.mapsdk.maps.model;

public final class MarkerOptions {
    String id;
    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    float zIndex;
    float alpha = 1.0f;
    boolean visible = true;
    boolean draggable;
    boolean infoWindowEnable = true;
    boolean infoWindowAlwaysShow;
    boolean infoWindowAllowOverlap;
    boolean allowOverlap;
    boolean ignorePlacement;
    MarkerName markerName;
    Object tag;
    int level;
    int offsetX;
    int offsetY;

    public MarkerOptions id(String id) {
        this.id = id;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        return this;
    }

    public MarkerOptions infoWindowAlwaysShow(boolean alwaysShow) {
        this.infoWindowAlwaysShow = alwaysShow;
        return this;
    }

    public MarkerOptions infoWindowAllowOverlap(boolean allowOverlap) {
        this.infoWindowAllowOverlap = allowOverlap;
        return this;
    }

    public MarkerOptions allowOverlap(boolean allowOverlap) {
        this.allowOverlap = allowOverlap;
        return this;
    }

    public MarkerOptions ignorePlacement(boolean ignorePlacement) {
        this.ignorePlacement = ignorePlacement;
        return this;
    }

    /** 1 draws the marker under the map's labels, else above. */
    public MarkerOptions level(int level) {
        this.level = level;
        return this;
    }

    /** Shifts the icon by pixels from its anchor. */
    public MarkerOptions offset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public MarkerOptions markerName(MarkerName markerName) {
        this.markerName = markerName;
        return this;
    }

    public MarkerOptions tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isInfoWindowAllowOverlap() {
        return infoWindowAllowOverlap;
    }

    public boolean isAllowOverlap() {
        return allowOverlap;
    }

    public boolean isIgnorePlacement() {
        return ignorePlacement;
    }

    public int getLevel() {
        return level;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public boolean isInfoWindowAlwaysShow() {
        return infoWindowAlwaysShow;
    }

    public MarkerName getMarkerName() {
        return markerName;
    }

    /** The text label drawn beside a marker. */
    public static final class MarkerName {
        public static final int AROUND_ICON_MODE = 1;

        String markerName;
        int size;
        int color;
        int strokeColor;
        int strokeWidth;
        float offsetX;
        float offsetY;
        float order;
        boolean ignorePlacement;
        boolean allowOverlap;
        boolean optional;
        int aroundIcon;

        public MarkerName markerName(String name) {
            this.markerName = name;
            return this;
        }

        public MarkerName size(int size) {
            this.size = size;
            return this;
        }

        public MarkerName color(int color) {
            this.color = color;
            return this;
        }

        public MarkerName strokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public MarkerName strokeWidth(int width) {
            this.strokeWidth = width;
            return this;
        }

        public MarkerName offset(float x, float y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public MarkerName order(float order) {
            this.order = order;
            return this;
        }

        public MarkerName ignorePlacement(boolean ignore) {
            this.ignorePlacement = ignore;
            return this;
        }

        public MarkerName allowOverlap(boolean allow) {
            this.allowOverlap = allow;
            return this;
        }

        public MarkerName optional(boolean optional) {
            this.optional = optional;
            return this;
        }

        public MarkerName aroundIcon(int mode) {
            this.aroundIcon = mode;
            return this;
        }

        public String getMarkerName() {
            return markerName;
        }
    }
}
