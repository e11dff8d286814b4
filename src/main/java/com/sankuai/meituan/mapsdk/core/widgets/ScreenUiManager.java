/*
 * Registers widget images with the render engine and creates or updates the native screen images
 * that display them. addScreenUi adds the image, creates a screen image with id 0, and records the
 * returned id on the item and, when valid, in screenUiById. updateScreenUi only acts on items that
 * already hold a valid id; it re-points the existing screen image at the item's current image name
 * and its recomputed matrix. Items must go through addScreenUi before updateScreenUi has any
 * effect.
 */
package com.sankuai.meituan.mapsdk.core.widgets;

import android.graphics.Bitmap;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.meituan.mtmap.rendersdk.NativeMap;
import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.mapcore.utils.LatLngChecker;

public final class ScreenUiManager {

    public static final float[] ZERO_VEC3 = {0, 0, 0};
    public static final float[] ONE_VEC3 = {1, 1, 1};
    public static final float[] ZERO_PIVOT = {0, 0, 0};
    public static final float[] ZERO_ANGLES = {0, 0, 0};
    public static final float[] ONE_COLOR = {1, 1, 1, 1};
    public static final float[] ZERO_VEC2 = {0, 0};
    public static final float[] ONE_VEC2 = {1, 1};

    
    public MapImpl map;
    public SparseArray<MultiClickListener> widgetsById;
    public SparseArray<ScreenUiItem> screenUiById;


    public interface ScreenUiListener {
        
    }

    public ScreenUiManager(MapImpl mapImpl) {
        this.map = mapImpl;

        this.widgetsById = new SparseArray<>();
        this.screenUiById = new SparseArray<>();
    }

    
    public final void addScreenUi(@NonNull ScreenUiItem item) {
        if (map.checkFeature("addScreenUIImage")) {
            return;
        }
        Bitmap bitmap = item.bitmap;
        if (bitmap == null || item.imageName == null) {
            return;
        }
        
        RenderEngine engine = map.renderEngine;
        engine.addImage(item.imageName, bitmap);
        // Id 0 asks for a new screen image; the returned id is stored on the item even when
        // invalid, so later updates can test it.
        int imageId = engine.createOrSetScreenImage(0,
          NativeMap.getMatrix(item.translation, item.pivot, item.scale, item.rotation),
          item.imageName,
          ZERO_VEC2,
          ONE_VEC2,
          item.color);
        item.imageId = imageId;
        if (LatLngChecker.isValidId(imageId)) {
            screenUiById.put(imageId, item);
        }
    }

    // 删除 imageName，更新图片，使用 imageId
    public final void updateScreenUi(@NonNull ScreenUiItem item) {
        // Items without a valid id, meaning they were never added or creation failed, are skipped
        // here; they need addScreenUi first.
        if (map.checkFeature("addScreenUIImage")
          || item.bitmap == null
          ||item.imageName == null
          || !LatLngChecker.isValidId(item.imageId)) {
            return;
        }
        RenderEngine engine = map.renderEngine;
        // A non-null oldImageName means the bitmap was swapped. The new image is added before the
        // screen image is re-pointed, and the old one is removed only afterwards.
        if (item.oldImageName != null) {
            engine.addImage(item.imageName, item.bitmap);
        }
        engine.createOrSetScreenImage(item.imageId,
          NativeMap.getMatrix(item.translation, item.pivot, item.scale, item.rotation),
          item.imageName,
          ZERO_VEC2,
          ONE_VEC2,
          item.color);
        if (item.oldImageName != null) {
            engine.removeImage(item.oldImageName);
            item.oldImageName = null;
        }
    }
}
