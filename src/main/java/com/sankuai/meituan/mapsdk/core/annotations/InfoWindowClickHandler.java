/*
 * Forwards a click on an info window container to the host's click listener, first as a marker
 * click and then with the view size and the owner's stored offsets.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.view.View;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

public final class InfoWindowClickHandler implements android.view.View.OnClickListener
{
    public final InfoWindowBase owner;
    
    public InfoWindowClickHandler(InfoWindowBase owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(final View view) {
        final MTMap.OnInfoWindowClickListener infoWindowClickListener = this.owner.host.infoWindowClickListener;
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(new Marker(this.owner.marker));
            infoWindowClickListener.onInfoWindowClickLocation(view.getWidth(), view.getHeight(), this.owner.offsetX, this.owner.offsetY);
            final InfoWindowBase owner = this.owner;
            // The offsets are zeroed after each report so a later click does not reuse them.
            this.owner.offsetY = (owner.offsetX = 0);
        }
    }
}
