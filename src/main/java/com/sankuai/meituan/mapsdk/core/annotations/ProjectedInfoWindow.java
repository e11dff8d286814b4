/*
 * Shows an info window as a real view over the map. A posted ContentAttachTask adds the container
 * to the map view, and updatePosition moves it to the marker's projected screen point.
 * showInfoWindow and updateContent both rebuild the content and post the attach task, while
 * hideInfoWindow and remove detach the views. The z order comes from the marker when the task
 * runs, not from setZIndex.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement;
import com.sankuai.meituan.mapsdk.mapcore.utils.ThreadUtil;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public final class ProjectedInfoWindow extends InfoWindowBase
{
    public ProjectedInfoWindow(final MarkerElement markerElement, final InfoWindowController infoWindowController) {
        super(markerElement, infoWindowController);
    }
    
    @Override
    public final boolean showInfoWindow() {
        // Calls the base version directly so that only one attach task is posted; this class's own
        // updateContent would post a second.
        super.updateContent();
        ThreadUtil.post(new ContentAttachTask(this));
        if (this.contentView != null) {
            this.host.hideOtherInfoWindows(this.marker);
            // shown becomes true only when content exists, and it guards hideInfoWindow.
            this.shown = true;
        }
        return this.shown;
    }
    
    @Override
    public final void hideInfoWindow() {
        if (!this.shown) {
            return;
        }
        this.shown = false;
        if (this.container != null && this.contentView != null && this.parentRef.get() != null) {
            this.container.removeView(this.contentView);
            this.parentRef.get().removeView(this.container);
        }
    }
    
    @Override
    public final void setZIndex(final float n) {
    }
    
    @Override
    public final void remove() {
        this.hideInfoWindow();
        this.container = null;
        this.parentRef = null;
        this.host.removeInfoWindow(this.marker);
    }
    
    @Override
    public final void updateContent() {
        super.updateContent();
        ThreadUtil.post(new ContentAttachTask(this));
    }
    
    // Places the container above the marker's screen position, honouring anchor, scale and offsets
    @Override
    public final void updatePosition() {
        if (this.container != null) {
            float[] array = null;
            final LatLng position = this.marker.getPosition();
            // A missing position, content, projection or screen point leaves the container where
            // it is.
            final boolean b = position == null || this.contentView == null;
            if (!b) {
                Point screenLocation;
                if (this.host.map != null && this.host.map.getProjection() != null) {
                    screenLocation = this.host.map.getProjection().toScreenLocation(position);
                }
                else {
                    screenLocation = null;
                }
                if (screenLocation != null) {
                    final int n = this.marker.getInfoWindowOffsetX() + this.marker.getOffsetX();
                    final int n2 = this.marker.getInfoWindowOffsetY() + this.marker.getOffsetY();
                    // measure(0, 0) asks for the content's unspecified size.
                    this.contentView.measure(0, 0);
                    BitmapDescriptor bitmapDescriptor = this.marker.getIcon();
                    final BitmapDescriptor[] icons = this.marker.getIcons();
                    // When there is no single icon, the first entry of the icon list is used for
                    // anchor sizing.
                    if (bitmapDescriptor == null && icons != null && icons.length != 0) {
                        bitmapDescriptor = this.marker.getIcons()[0];
                    }
                    if (bitmapDescriptor == null) {
                        array = new float[] { screenLocation.x - this.contentView.getMeasuredWidth() / 2.0f + n, screenLocation.y - this.contentView.getMeasuredHeight() + n2 };
                    }
                    else {
                        // Example: screen point (500, 800), content 200x100, icon 40x60, anchor
                        // (0.5, 1), scale 1 and no offsets give x = 500 - 100 + 0 = 400 and y =
                        // 800 - 100 - 60 = 640, so the window is centred over the icon and sits on
                        // its top edge; with no icon, y would be 700.
                        array = new float[] { screenLocation.x - this.contentView.getMeasuredWidth() / 2.0f + (0.5f - this.marker.getAnchorU()) * bitmapDescriptor.getWidth() * this.marker.getScale() + n, screenLocation.y - this.contentView.getMeasuredHeight() - this.marker.getAnchorV() * bitmapDescriptor.getHeight() * this.marker.getScale() + n2 };
                    }
                }
            }
            if (array == null) {
                return;
            }
            this.container.setX(array[0]);
            this.container.setY(array[1]);
        }
    }
}
