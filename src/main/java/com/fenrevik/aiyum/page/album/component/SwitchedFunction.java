/*
 * Dispatches one of five zero-argument actions chosen by kind: closing an album reply view,
 * opening navigation for the selected map pin, building a row of draft images, building a weighted
 * empty row, or running a wrapped callback. Each branch casts target to its own type, so a target
 * of the wrong type throws ClassCastException only when invoke runs. Kinds 2 and 3 return the view
 * they build; the others return Unit.
 */
package com.fenrevik.aiyum.page.album.component;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.model.PlaceInfo;
import com.fenrevik.aiyum.page.category.map.CategoryMapController;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;
import com.fenrevik.aiyum.page.poi.PoiNavigationActivity;
import com.fenrevik.aiyum.page.publish.ActionPanelView;
import com.fenrevik.aiyum.page.publish.NoteDraftListCell;

// Zero-argument callbacks for several screens; kind selects which one runs.
public final class SwitchedFunction implements kotlin.jvm.functions.Function0 {
    /**
     * Selects the branch in invoke; values other than 0 to 3 fall to the default branch.
     */
    public final int kind;
    /**
     * Object the chosen branch works on; its required type depends on kind.
     */
    public final Object target;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        boolean hasImage = false;
        switch (i) {
            case 0:
                // A reply view without a close listener makes this a no-op.
                kotlin.jvm.functions.Function0<kotlin.Unit> closeListener = ((AlbumReplyView) this.target).getOnCloseListener();
                if (closeListener != null) {
                    closeListener.invoke();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                CategoryMapController categoryMapController = (CategoryMapController) this.target;
                // Without a selected pin nothing is opened; the user gets a short toast asking to
                // retry instead.
                PinMarkerHolder pinMarkerHolder = categoryMapController.selectedPin;
                if (pinMarkerHolder != null) {
                    PlaceInfo placeInfo = pinMarkerHolder.model.getPoi();
                    // Joins city and region with a space when both are non-empty, else takes
                    // whichever one is non-empty, else the empty string; city "A" with region ""
                    // gives "A".
                    String address = (placeInfo.getCity().length() <= 0 || placeInfo.getRegion().length() <= 0) ? placeInfo.getCity().length() > 0 ? placeInfo.getCity() : placeInfo.getRegion().length() > 0 ? placeInfo.getRegion() : "" : placeInfo.getCity() + " " + placeInfo.getRegion();
                    Intent intent = new Intent(categoryMapController, PoiNavigationActivity.class);
                    intent.putExtra("poiId", placeInfo.getId());
                    intent.putExtra("poiName", placeInfo.getName());
                    intent.putExtra("poiAddress", address);
                    intent.putExtra("poiLat", placeInfo.getLatitude());
                    intent.putExtra("poiLng", placeInfo.getLongitude());
                    if (placeInfo.getImage().length() > 0) {
                        hasImage = true;
                    }
                    // The header image extra is always put, either as the image string or as
                    // empty.
                    if (hasImage) {
                        intent.putExtra("poiHeaderImageUrl", placeInfo.getImage());
                    } else {
                        intent.putExtra("poiHeaderImageUrl", "");
                    }
                    categoryMapController.startActivity(intent);
                } else {
                    Toast.makeText(categoryMapController, "POI数据未加载完成，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                NoteDraftListCell noteDraftListCell = (NoteDraftListCell) this.target;
                int zeroValue = NoteDraftListCell.ZERO_VALUE;
                int screenWidth = noteDraftListCell.getContext().getResources().getDisplayMetrics().widthPixels;
                int spacing = SizeUtils.dpToPx(12);
                // Four equal slots across the screen width.
                int itemSize = (screenWidth - SizeUtils.dpToPx(30) * 4 - spacing * 3) / 4;
                LinearLayout linearLayout = new LinearLayout(noteDraftListCell.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.bottomMargin = SizeUtils.dpToPx(22);
                linearLayout.setLayoutParams(rowParams);
                ImageView[] imageViews = noteDraftListCell.imageViews;
                int index = 0;
                for (ImageView imageView : imageViews) {
                    int next = index + 1;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                    // Only the first three images get an end margin, so the fourth sits flush at
                    // the row's end.
                    layoutParams.setMarginEnd(index < 3 ? spacing : 0);
                    imageView.setLayoutParams(layoutParams);
                    // Each image view must have no parent yet, since addView throws
                    // IllegalStateException for a view that already has one.
                    linearLayout.addView(imageView);
                    index = next;
                }
                return linearLayout;
            case 3:
                int defaultState = ActionPanelView.defaultState;
                LinearLayout view = new LinearLayout((Context) this.target);
                view.setOrientation(LinearLayout.HORIZONTAL);
                // Zero height with weight 1 makes the row take the leftover space of a vertical
                // LinearLayout parent.
                LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(-1, 0);
                weightParams.weight = 1.0f;
                view.setLayoutParams(weightParams);
                return view;
            default:
                // Any other kind treats target as an optional callback; a null target does
                // nothing.
                kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) this.target;
                if (callback != null) {
                    callback.invoke();
                }
                return kotlin.Unit.INSTANCE;
        }
    }

    public SwitchedFunction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
