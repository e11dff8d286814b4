/*
 * Shows an info window as a separate map marker. The container view is rendered to a bitmap, which
 * becomes the icon of a second MapMarker placed at the source marker's position and offset to sit
 * above its icon. showInfoWindow creates the second marker lazily, updateContent refreshes its
 * icon, and updatePosition and computeOffset keep its position and pixel offset in step with the
 * source marker. Hiding or removing destroys the second marker, so the next show builds it again.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogTagProvider;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

public final class IconMarkerInfoWindow extends InfoWindowBase
{
    /**
     * The marker that draws the info window bitmap; it is null until shown and after hide or
     * remove.
     */
    public MapMarker marker2;
    
    public IconMarkerInfoWindow(final MarkerElement markerElement, final InfoWindowController infoWindowController) {
        super(markerElement, infoWindowController);
    }
    
    @Override
    public final boolean showInfoWindow() {
        // Rebuilds the content first, so the bitmap below reflects the current title, snippet or
        // adapter view.
        this.updateContent();
        if (this.marker2 == null) {
            Bitmap viewToBitmap;
            if ((viewToBitmap = LogTagProvider.viewToBitmap(this.container)) == null) {
                // Fall back to a 1x1 transparent bitmap when the view cannot be rendered
                viewToBitmap = Bitmap.createBitmap(new int[] { 0 }, 1, 1, Bitmap.Config.ARGB_8888);
            }
            final BitmapDescriptor fromBitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap);
            // The starting offset lifts the window by the icon height, or by 1 pixel when there is
            // no icon bitmap; computeOffset overwrites it when the marker is set and the bitmap
            // has a positive size.
            int n = 1;
            if (this.marker.getIcon() != null) {
                final Bitmap bitmap;
                if ((bitmap = this.marker.getIcon().getBitmap()) != null) {
                    n = bitmap.getHeight();
                }
            }
            final int[] array = { 0, -n };
            this.computeOffset(array, viewToBitmap.getWidth(), viewToBitmap.getHeight());
            final MarkerOptions options = new MarkerOptions().position(this.marker.getPosition()).icon(fromBitmap).zIndex(this.marker.getInfoWindowZIndex()).level(this.marker.getInfoWindowLevel()).allowOverlap(this.marker.isInfoWindowAllowOverlap()).ignorePlacement(this.marker.isInfoWindowIgnorePlacement()).offset(array[0], array[1]);
            final MarkerManager markerManager = this.host.map.markerManager;
            // Without a marker manager no window marker is created and the method returns false;
            // creation is synchronized on the manager.
            if (markerManager != null) {
                final MapMarker infoMarker;
                synchronized (markerManager) {
                    infoMarker = new MapMarker(markerManager.manager, options);
                }
                this.marker2 = infoMarker;
                infoMarker.sourceMarker = this.marker;
            }
            // Asks the host to hide the info windows of the other markers.
            this.host.hideOtherInfoWindows(this.marker);
            this.updatePosition();
        }
        final MapMarker marker2 = this.marker2;
        if (marker2 == null) {
            return false;
        }
        if (marker2.visible) {
            return true;
        }
        this.marker2.setVisible(true);
        return true;
    }
    
    @Override
    public final void updateContent() {
        super.updateContent();
        final Bitmap viewToBitmap = LogTagProvider.viewToBitmap(this.container);
        if (viewToBitmap == null) {
            return;
        }
        if (this.marker2 != null) {
            this.marker2.setIcon(BitmapDescriptorFactory.fromBitmap(viewToBitmap));
        }
        this.updatePosition();
    }
    
    @Override
    public final void hideInfoWindow() {
        // The window marker is destroyed rather than hidden, and only when it is visible; the next
        // show recreates it.
        if (this.marker2 != null && this.marker2.visible) {
            this.marker2.remove();
            this.marker2 = null;
        }
    }
    
    @Override
    public final void setZIndex(final float zIndex) {
        if (this.marker2 == null) {
            return;
        }
        this.marker2.setZIndex(zIndex);
    }
    
    @Override
    public final void remove() {
        if (this.marker2 != null) {
            this.marker2.remove();
            this.marker2 = null;
        }
        this.container = null;
        this.parentRef = null;
        this.host.removeInfoWindow(this.marker);
    }
    
    @Override
    public final void updatePosition() {
        if (this.marker2 != null && this.container != null) {
            // Content is measured unspecified, and both container sizes must be non-zero before
            // the position and offset are touched.
            this.contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            final int measuredWidth = this.container.getMeasuredWidth();
            final int measuredHeight = this.container.getMeasuredHeight();
            if (measuredWidth != 0) {
                if (measuredHeight != 0) {
                    if (this.marker != null) {
                        final MapMarker marker2 = this.marker2;
                        final LatLng position = this.marker.getPosition();
                        // A window marker with a fixed position keeps its place; otherwise it
                        // follows the source marker.
                        if (!marker2.positionFixed && position != null) {
                            marker2.updatePosition(position);
                        }
                    }
                    int n = 1;
                    if (this.marker.getIcon() != null) {
                        final Bitmap bitmap;
                        if ((bitmap = this.marker.getIcon().getBitmap()) != null) {
                            n = bitmap.getHeight();
                        }
                    }
                    final int[] array = { 0, -n };
                    this.computeOffset(array, measuredWidth, measuredHeight);
                    this.marker2.setOffset(array[0], array[1]);
                }
            }
        }
    }
    
    // Offsets the info window so it sits above the marker icon, honouring anchor, scale and offsets
    public final void computeOffset(@NonNull final int[] array, final int n, final int n2) {
        if (this.marker != null) {
            // Sizes below 1 leave the caller's array untouched, so its starting offset stands.
            if (n < 1 || n2 < 1) {
                return;
            }
            int n3 = 1;
            int n4 = 1;
            if (this.marker.getIcon() != null) {
                final Bitmap bitmap;
                if ((bitmap = this.marker.getIcon().getBitmap()) != null) {
                    n3 = bitmap.getWidth();
                    n4 = bitmap.getHeight();
                }
            }
            // Example: an icon of 40x60 with anchor (0, 1), scale 1 and no extra offsets gives x =
            // (0.5 - 0) * 40 = 20 and y = -(1 * 60) = -60. The window is centred on the icon's
            // midline and raised by its full height; info window and marker offsets are then
            // added.
            array[0] = (int)((0.5f - this.marker.getAnchorU()) * (n3 * this.marker.getScale())) + this.marker.getInfoWindowOffsetX() + this.marker.getOffsetX();
            array[1] = -(int)(this.marker.getAnchorV() * n4 * this.marker.getScale()) + this.marker.getInfoWindowOffsetY() + this.marker.getOffsetY();
        }
    }
}
