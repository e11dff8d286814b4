/*
 * Shared base for info windows. It holds the source marker element, the controller that owns it, a
 * weak reference to the map view, and a FrameLayout container that wraps the content view.
 * updateContent picks the content view, from the host's adapter when one is set and otherwise a
 * default title and snippet layout, then measures it and places it in the container; subclasses
 * decide how the container is shown. offsetX and offsetY are reported and zeroed by the click
 * handler.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.meituan.mapsdk.core.interfaces.InfoWindow;
import com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.mtmapadapter.R;

import java.lang.ref.WeakReference;

public abstract class InfoWindowBase implements InfoWindow
{
    public final MarkerElement marker;
    public final InfoWindowController host;
    /**
     * A weak reference does not keep the map view reachable; subclasses set this field to null on
     * remove.
     */
    public WeakReference<ViewGroup> parentRef;
    public View contentView;
    public FrameLayout container;
    public int offsetX;
    public int offsetY;
    public boolean shown;
    public boolean usingDefaultContent;
    
    public InfoWindowBase(final MarkerElement marker, final InfoWindowController host) {
        this.marker = marker;
        this.host = host;
        this.parentRef = new WeakReference<>(host.map.mapView);
        (this.container = new FrameLayout(this.parentRef.get().getContext())).setLayoutParams((ViewGroup.LayoutParams)new ViewGroup.LayoutParams(-2, -2));
    }
    
    @Override
    public void updateContent() {
        final MTMap.InfoWindowAdapter infoWindowAdapter = this.host.infoWindowAdapter;
        View contentView = null;
        if (infoWindowAdapter != null) {
            this.usingDefaultContent = false;
            // A full window view from the adapter wins; getInfoContents is asked only when
            // getInfoWindow returns null.
            final View infoWindow = infoWindowAdapter.getInfoWindow(new Marker(this.marker));
            View infoWindow2;
            if (infoWindow != null) {
                infoWindow2 = infoWindow;
            }
            else {
                final View infoContents = infoWindowAdapter.getInfoContents(new Marker(this.marker));
                infoWindow2 = infoWindow;
                if (infoContents != null) {
                    infoWindow2 = infoWindow;
                    if (this.parentRef.get().getContext() != null) {
                        // Contents are wrapped in the box layout after being detached from any
                        // earlier parent, since a view can have only one parent.
                        final ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(this.parentRef.get().getContext()).inflate(R.layout.mtmapsdk_info_window_box, (ViewGroup)null);
                        if (infoContents.getParent() != null) {
                            ((ViewGroup)infoContents.getParent()).removeView(infoContents);
                        }
                        viewGroup.addView(infoContents);
                        infoWindow2 = viewGroup;
                    }
                }
            }
            // The old content and the container are detached before the new view is stored; if
            // both adapter calls return null, contentView is left null and falls through to the
            // default layout.
            if (this.contentView != null && this.container != null && this.parentRef.get() != null) {
                this.container.removeView(this.contentView);
                this.parentRef.get().removeView((View)this.container);
            }
            this.contentView = infoWindow2;
        }
        // Without an adapter, an existing content view is kept, so the default layout is inflated
        // only while contentView is null.
        if (this.contentView == null) {
            if (this.parentRef.get() != null && this.container != null) {
                this.usingDefaultContent = true;
                contentView = LayoutInflater.from(this.parentRef.get().getContext()).inflate(R.layout.mtmapsdk_infowindow_content, (ViewGroup)this.container, false);
            }
            this.contentView = contentView;
        }
        // With default content, the container is detached from the map view before it is refilled.
        if (this.usingDefaultContent) {
            this.parentRef.get().removeView((View)this.container);
        }
        if (this.container != null && this.host.infoWindowClickListener != null) {
            this.container.setOnClickListener(new InfoWindowClickHandler(this));
            this.container.setOnTouchListener(new InfoWindowTouchListener(this));
        }
        if (this.usingDefaultContent && this.contentView != null) {
            final TextView textView = (TextView)this.contentView.findViewById(R.id.infowindow_title);
            final TextView textView2 = (TextView)this.contentView.findViewById(R.id.infowindow_description);
            final String title = this.marker.getTitle();
            final String snippet = this.marker.getSnippet();
            // With neither title nor snippet the whole default content is hidden.
            if ((title == null || title.length() <= 0) && (snippet == null || snippet.length() <= 0)) {
                this.contentView.setVisibility(View.GONE);
            }
            else {
                this.contentView.setVisibility(View.VISIBLE);
                if (textView != null) {
                    if (title == null || title.length() <= 0) {
                        textView.setVisibility(View.GONE);
                    }
                    else {
                        textView.setText((CharSequence)this.marker.getTitle());
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                if (textView2 != null) {
                    if (snippet == null || snippet.length() <= 0) {
                        textView2.setVisibility(View.GONE);
                    }
                    else {
                        textView2.setText((CharSequence)this.marker.getSnippet());
                        textView2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (this.container != null && this.contentView != null) {
            final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            final int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
            // Measured with unspecified specs so the content reports its natural size, which
            // becomes its layout size in the container.
            this.contentView.measure(measureSpec, measureSpec2);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.contentView.getMeasuredWidth(), this.contentView.getMeasuredHeight());
            if (this.contentView.getParent() != null) {
                ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
            }
            this.container.addView(this.contentView, (ViewGroup.LayoutParams)layoutParams);
        }
    }
}
