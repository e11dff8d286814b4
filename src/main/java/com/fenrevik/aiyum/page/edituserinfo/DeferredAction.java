/*
 * Runnable that performs one of two deferred view operations, chosen by actionType, with target
 * cast to the type that branch expects. Type 1 widens a RankUserCardView's tag text to track its
 * description container when both are visible. Every other value treats target as a
 * PinMarkerHolder and removes its map marker if one exists.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.widget.TextView;

import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.fenrevik.aiyum.page.finduser.RankUserCardView;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;

import java.util.Objects;

public final class DeferredAction implements Runnable {
    public final int actionType;
    public final Object target;

    public DeferredAction(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // actionType selects how the target object is handled
        switch (this.actionType) {
            case 1:
                RankUserCardView rankUserCardView = (RankUserCardView) this.target;
                // Visibility 0 is View.VISIBLE. The width passed is the container width plus
                // LayoutDimens.spacing5, so a 200 px container with a spacing5 of 10 px passes
                // 210.
                if (rankUserCardView.tagText.getVisibility() == 0 && rankUserCardView.descContainer.getVisibility() == 0) {
                    TextView tagText = rankUserCardView.tagText;
                    int width = rankUserCardView.descContainer.getWidth();
                    Objects.requireNonNull(RankUserCardView.LayoutDimens.Companion);
                    rankUserCardView.adjustTagWidth(tagText, width + RankUserCardView.LayoutDimens.spacing5);
                    return;
                }
                return;
            default:
                // A target that is not a PinMarkerHolder throws ClassCastException here, so
                // callers must pair any type other than 1 with a PinMarkerHolder.
                Marker marker = ((PinMarkerHolder) this.target).marker;
                if (marker != null) {
                    marker.remove();
                }
                return;
        }
    }
}
