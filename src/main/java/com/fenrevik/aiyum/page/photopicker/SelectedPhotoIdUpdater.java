/*
 * Turns a list position into the photo id the picker should scroll to, stored in the activity's
 * pendingScrollId.
 */
package com.fenrevik.aiyum.page.photopicker;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * 被选中照片ID更新器
 */
public final class SelectedPhotoIdUpdater implements Function1<Integer, Unit> {
    public final PhotoPickerActivity activity;
    public final List<PhotoPickerItem> photoIds;
    public SelectedPhotoIdUpdater(PhotoPickerActivity activity, List<PhotoPickerItem> photoIds) {
        this.activity = activity;
        this.photoIds = photoIds;
    }
    @Override public Unit invoke(Integer p1) {
        int index = (Integer) p1;
        PhotoPickerItem item = (PhotoPickerItem) CollectionsKt.getOrNull(photoIds, index);
        // An out-of-range index sets pendingScrollId to null rather than keeping the previous id,
        // so no pending scroll remains.
        activity.pendingScrollId = item != null ? Long.valueOf(item.id) : null;
        return Unit.INSTANCE;
    }
}
