/** Stand-in for the maker's map SDK Marker: a marker on a map, holding its state; removal and info windows go through its owner. */
package com.sankuai.meituan.mapsdk.maps.model;

public class Marker {
    /** What a marker asks of the map that holds it. */
    public interface Owner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void onMarkerChanged(Marker marker);
    }

    private final Owner owner;
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private float alpha;
    private boolean visible;
    private boolean draggable;
    private boolean infoWindowEnable;
    private float infoWindowZIndex;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private Object tag;
    /** The engine's marker this one stands for, if any. */
    private com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement mapElement;
    private boolean removed;
    private final MarkerOptions options;

    public Marker(Owner owner, String id, MarkerOptions options) {
        this.owner = owner;
        this.id = id;
        this.options = options;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.alpha = options.alpha;
        this.visible = options.visible;
        this.draggable = options.draggable;
        this.infoWindowEnable = options.infoWindowEnable;
        this.tag = options.tag;
    }

    /** A marker over the engine's marker element, as an info window adapter or click listener is handed it. */
    public Marker(com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement element) {
        this.owner = null;
        this.id = element.getId();
        this.options = new MarkerOptions();
        this.position = element.getPosition();
        this.icon = element.getIcon();
        this.title = element.getTitle();
        this.snippet = element.getSnippet();
        this.anchorU = element.getAnchorU();
        this.anchorV = element.getAnchorV();
        this.alpha = 1f;
        this.visible = true;
        this.infoWindowEnable = true;
        this.infoWindowZIndex = element.getInfoWindowZIndex();
        this.infoWindowOffsetX = element.getInfoWindowOffsetX();
        this.infoWindowOffsetY = element.getInfoWindowOffsetY();
        this.mapElement = element;
    }

    public com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement getMapElement() {
        return mapElement;
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        if (!enable) hideInfoWindow();
    }

    public float getInfoWindowZIndex() {
        return infoWindowZIndex;
    }

    public void setInfoWindowZIndex(float zIndex) {
        this.infoWindowZIndex = zIndex;
        changed();
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public void setInfoWindowOffset(int x, int y) {
        setInfoWindowOffset(x, y, false);
    }

    public void setInfoWindowOffset(int x, int y, boolean refresh) {
        this.infoWindowOffsetX = x;
        this.infoWindowOffsetY = y;
        changed();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getObject() {
        return tag;
    }

    public void setObject(Object object) {
        this.tag = object;
    }

    public void showInfoWindow() {
        if (!removed && owner != null && infoWindowEnable) owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (owner != null) owner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return owner != null && owner.isInfoWindowShown(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) owner.removeMarker(this);
    }

    public void destroy() {
        remove();
    }

    private void changed() {
        if (!removed && owner != null) owner.onMarkerChanged(this);
    }
}
