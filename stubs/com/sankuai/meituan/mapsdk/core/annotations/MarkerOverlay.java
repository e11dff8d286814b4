// a stand-in for the map SDK: no renderer here; a marker on the map, holding its position, icon, anchor, offsets and info window settings (no icon drawn)
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.core.interfaces.InfoWindow;
import com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement;
import com.sankuai.meituan.mapsdk.core.interfaces.MarkerListener;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayModel;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class MarkerOverlay extends BaseMarkerOverlay implements MarkerElement, MarkerListener, IMarker {
    public final String markerId;
    /** The layer the marker's symbol is drawn in. */
    public final OverlayModel symbolLayer;
    /** Selecting lifts the marker above the others while selected. */
    public boolean raiseOnSelect;
    public boolean raised;
    public boolean sortKeySupported;
    /** Clearing the map keeps a persistent marker and only stops drawing it. */
    public boolean persistent;
    public boolean skipRefresh;
    /** A marker fixed to a screen point (pixels). */
    public float screenX;
    public float screenY;
    public String typefaceName;
    public LatLng position;
    public BitmapDescriptor icon;
    public String title;
    public String snippet;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
    public float scale = 1.0f;
    public int offsetX;
    public int offsetY;
    public int infoWindowOffsetX;
    public int infoWindowOffsetY;
    public float infoWindowZIndex;
    public int infoWindowLevel;
    public boolean infoWindowAllowOverlap;
    public boolean infoWindowIgnorePlacement;
    public InfoWindow infoWindow;

    public MarkerOverlay(AnnotationManager manager) {
        super(manager);
        this.symbolLayer = this.overlayModel;
        this.markerId = getId();
        manager.markerList.add(this);
        this.layerManager.map.getOverlayKeeper().addOverlay(this);
    }

    public void updatePosition(LatLng latLng) {
        this.position = latLng;
        if (!this.removed) {
            this.overlayProperties.put("position", latLng);
        }
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (!this.removed && icon != null) {
            this.overlayProperties.put("icon", icon);
        }
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Stops drawing the marker but keeps it. */
    public void clearRendering() {
        if (!this.removed) {
            this.overlayModel.setVisible(false);
            this.overlayModel2.setVisible(false);
        }
    }

    public void refreshInfoWindow() {
        if (this.infoWindow != null) {
            this.infoWindow.updateContent();
            this.infoWindow.updatePosition();
        }
    }

    @Override
    public boolean showInfoWindow() {
        if (this.removed) {
            return false;
        }
        InfoWindowController host = this.manager.markerStore;
        if (this.infoWindow == null) {
            this.infoWindow = new ProjectedInfoWindow(this, host);
        }
        boolean shown = this.infoWindow.showInfoWindow();
        if (shown) {
            host.hiddenInfoWindows.remove(this);
            host.infoWindows.put(this, this.infoWindow);
        }
        return shown;
    }

    @Override
    public void hideInfoWindow() {
        if (this.infoWindow == null) {
            return;
        }
        this.infoWindow.hideInfoWindow();
        InfoWindowController host = this.manager.markerStore;
        host.infoWindows.remove(this);
        host.hiddenInfoWindows.put(this, this.infoWindow);
    }

    @Override
    public boolean isOnMap() {
        return this.manager.markerStore.infoWindows.containsKey(this);
    }

    @Override
    public void updateContent() {
        if (this.infoWindow != null) {
            this.infoWindow.updateContent();
        }
    }

    @Override
    public void updatePosition() {
        if (this.infoWindow != null) {
            this.infoWindow.updatePosition();
        }
    }

    @Override
    public void remove() {
        if (this.removed) {
            return;
        }
        this.manager.markerList.remove(this);
        if (this.infoWindow != null) {
            InfoWindow window = this.infoWindow;
            this.infoWindow = null;
            window.remove();
        }
        super.remove();
    }

    @Override
    public LatLng getPosition() {
        return this.position;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSnippet() {
        return this.snippet;
    }

    @Override
    public BitmapDescriptor getIcon() {
        return this.icon;
    }

    @Override
    public BitmapDescriptor[] getIcons() {
        return this.icon == null ? new BitmapDescriptor[0] : new BitmapDescriptor[] {this.icon};
    }

    @Override
    public float getAnchorU() {
        return this.anchorU;
    }

    @Override
    public float getAnchorV() {
        return this.anchorV;
    }

    @Override
    public float getScale() {
        return this.scale;
    }

    @Override
    public int getOffsetX() {
        return this.offsetX;
    }

    @Override
    public int getOffsetY() {
        return this.offsetY;
    }

    @Override
    public int getInfoWindowOffsetX() {
        return this.infoWindowOffsetX;
    }

    @Override
    public int getInfoWindowOffsetY() {
        return this.infoWindowOffsetY;
    }

    @Override
    public float getInfoWindowZIndex() {
        return this.infoWindowZIndex;
    }

    @Override
    public int getInfoWindowLevel() {
        return this.infoWindowLevel;
    }

    @Override
    public boolean isInfoWindowAllowOverlap() {
        return this.infoWindowAllowOverlap;
    }

    @Override
    public boolean isInfoWindowIgnorePlacement() {
        return this.infoWindowIgnorePlacement;
    }
}
