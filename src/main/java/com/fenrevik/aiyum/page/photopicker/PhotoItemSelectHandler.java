/*
 * Click callback for the photo grid that maps a position to the photo at that index and forwards
 * it to the activity's selection handler.
 */
package com.fenrevik.aiyum.page.photopicker;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * 照片点击选取处理器
 */
public final class PhotoItemSelectHandler implements Function1<Integer, Unit> {
    public final List<PhotoPickerItem> photos;
    public final PhotoPickerActivity activity;
    public PhotoItemSelectHandler(List<PhotoPickerItem> photos, PhotoPickerActivity activity) {
        this.photos = photos;
        this.activity = activity;
    }
    @Override public Unit invoke(Integer p1) {
        int index = (Integer) p1;
        // getOrNull gives null for an index outside the list, so a stale or negative position is
        // ignored instead of throwing.
        PhotoPickerItem item = (PhotoPickerItem) CollectionsKt.getOrNull(photos, index);
        if (item != null) {
            activity.onPhotoSelected(item);
        }
        return Unit.INSTANCE;
    }
}
