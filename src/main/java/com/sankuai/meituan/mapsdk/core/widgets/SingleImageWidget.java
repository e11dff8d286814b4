/*
 * Widget that shows exactly one screen image, created empty in the constructor. setImage installs
 * a bitmap under a fresh name, resizes the widget, and then either updates the existing native
 * image or adds it if none has a valid id yet. setScale changes the item's scale factors and
 * resizes the widget to match.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.mapcore.utils.LatLngChecker;

public class SingleImageWidget extends MultiClickListener {

    public SingleImageWidget(ScreenUiManager uiManager) {
        super(uiManager);
        ScreenUiItem image = new ScreenUiItem(this);
        items.add(image);
    }

    public final void setImage(@NonNull Bitmap bitmap) {
        ScreenUiItem screenUiItem = items.get(0);
        if (screenUiItem == null) {
            return;
        }
        // Fields are set directly instead of through setBitmap, so a new name is generated even
        // when the same bitmap is passed again.
        screenUiItem.oldImageName = screenUiItem.imageName;
        screenUiItem.bitmap = bitmap;
        screenUiItem.imageName = nextImageName();
        updateLayout();
        refresh();
        if (LatLngChecker.isValidId(screenUiItem.imageId)) {
            manager.updateScreenUi(screenUiItem);
        } else {
            manager.addScreenUi(screenUiItem);
        }
    }

    public final void updateLayout() {
        ScreenUiItem logo = items.get(0);
        if (logo == null) {
            return;
        }
        logo.updateSize();
        // The widget's size is simply the single item's rounded pixel size.
        width = logo.width;
        height = logo.height;
    }

    public final void setScale(float scaleX, float scaleY) {
        ScreenUiItem screenUiItem = items.get(0);
        if (screenUiItem == null) {
            return;
        }
        // A negative value leaves that axis unchanged, e.g. setScale(-1, 2) only sets scaleY.
        if (scaleX >= 0) {
            screenUiItem.scaleX = scaleX;
        }
        if (scaleY >= 0) {
            screenUiItem.scaleY = scaleY;
        }
        updateLayout();
        refresh();
    }


}
