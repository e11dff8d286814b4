/*
 * Re-applies pin markers to MapV3Activity, then restores each marker's earlier callout or
 * highlight state. Callout ids and highlight flags are snapshotted first, since applyMarkers and
 * the clearing of calloutIds would lose them; each marker then takes one path: callout rebuild or
 * hide, highlight update, or plain refresh.
 */
package com.fenrevik.aiyum.page.mapv3;

import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.fenrevik.aiyum.page.map.component.CalloutComponent;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;
import com.fenrevik.aiyum.page.mapv3.pin.PinView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;

/** Re-applies the markers and restores the callouts that were shown before the update. */
public final class MarkerSyncTask implements Runnable {
    public final MapV3Activity activity;
    public final List<PinMarkerHolder> markers;
    public final String selectedId;

    public MarkerSyncTask(
        MapV3Activity activity,
        List<PinMarkerHolder> markers,
        String selectedId
    ) {
        this.activity = activity;
        this.markers = markers;
        this.selectedId = selectedId;
    }

    @Override
    public void run() {
        // Copied to a set before calloutIds is cleared below, so membership tests still see the
        // old ids.
        Set<String> previousNoteIds = kotlin.collections.CollectionsKt.toSet(activity.calloutIds);
        // Sized for the marker count so the map need not rehash; small lists end up at the 16
        // floor.
        int capacity = MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(markers, 10));
        // Highlight state of each marker before applyMarkers runs.
        Map<String, Boolean> previousHighlighted = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (PinMarkerHolder holder : markers) {
            previousHighlighted.put(holder.model.getPoi().getId(), holder.highlighted);
        }
        // Looked up before applyMarkers runs; null when no id is given or the id is not in the
        // map.
        PinMarkerHolder selected = selectedId != null ? (PinMarkerHolder) activity.getHoldersById().get(selectedId) : null;
        activity.applyMarkers(markers, selected);
        activity.calloutIds.clear();
        for (PinMarkerHolder holder : markers) {
            String model = holder.model.getPoi().getId();
            Boolean wasHighlighted = previousHighlighted.get(model);
            // Markers missing from the snapshot count as not highlighted.
            boolean active = wasHighlighted != null ? wasHighlighted : false;
            if (previousNoteIds.contains(model)) {
                if (holder.highlighted) {
                    activity.pendingHighlightIds.remove(model);
                }
                // Hiding drops the holder's callout owner and closes the info window if a cluster
                // marker exists.
                if (activity.shouldHideCallout(holder)) {
                    holder.owner = null;
                    Marker clusterMarker = holder.clusterMarker;
                    if (clusterMarker != null) clusterMarker.hideInfoWindow();
                } else {
                    Marker marker = holder.clusterMarker;
                    if (marker != null) {
                        // The owner is read only after prepareMarker and createCallout have run,
                        // then wired to the marker.
                        activity.prepareMarker(holder);
                        activity.createCallout(holder);
                        marker.showInfoWindow();
                        CalloutComponent cc = holder.owner;
                        if (cc != null) {
                            if (cc instanceof PinView) {
                                PinView pv = (PinView) cc;
                                // PinView callouts get a kind 0 MapActionFunction, so a dot tap
                                // reports this holder's POI id.
                                pv.setOnDotTapped(new MapActionFunction(activity, holder, 0));
                            }
                            activity.attachCallout(marker, cc);
                        }
                        activity.refreshCallout(holder);
                        activity.syncCallout(holder);
                    }
                }
            } else if (holder.highlighted != active) {
                activity.updateHighlight(holder);
            } else {
                activity.refreshMarker(holder);
            }
        }
    }
}
